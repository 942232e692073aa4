/*
 * Builds an alert dialog that collects a name, a mobile number and an optional message for a join
 * request to the OapUnit given at construction. The positive button validates the first two fields
 * and then runs AddRequestApplicationTask in the background. That task calls
 * OapRequestProcessImpl.doUserBindApply with the unit and class ids and the entered text. The task
 * listener shows a progress dialog while the request runs, then a toast chosen by outcome or
 * status code.
 */
package com.nd.android.u.cloud.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.common.android.utils.ToastUtils;
import com.common.android.utils.http.HttpAuthException;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.HttpServerException;
import com.common.android.utils.http.ResponseException;
import com.common.android.utils.task.genericTask.GenericTask;
import com.common.android.utils.task.genericTask.TaskAdapter;
import com.common.android.utils.task.genericTask.TaskListener;
import com.common.android.utils.task.genericTask.TaskParams;
import com.common.android.utils.task.genericTask.TaskResult;
import com.nd.android.u.cloud.oapprocess.OapRequestProcessImpl;
import com.nd.android.u.contact.dataStructure.OapUnit;
import com.nd.android.u.oap.jmedu.R;

import ims.utils.CommUtil;

import java.lang.reflect.Field;

import org.json.JSONException;

public class AddOrgRequestDialog extends AlertDialog.Builder {
	final String TAG="AddOrgRequestDialog";
	private EditText nametxt;
	private EditText mobiletxt;
	private EditText appmessagetxt;
	/**
	 * Filled from the EditTexts on the click thread before the task starts, then read by the
	 * background task.
	 */
	private String commentnametxt;
	private String commentmobiletxt;
	private String commentapplydesc;
	
	private Context context;
	private OapUnit oapunit;
	private ProgressDialog m_dialog;
	private GenericTask mAddOrgTask;
	
	public AddOrgRequestDialog(Context context, OapUnit oapunit) {
		super(context);
		this.oapunit=oapunit;
		this.context = context;
		
		// getView also sets the title, so building the dialog sets both title and content.
		setView(getView());
		setListener();
	}
	
	public View getView() {

    	setTitle(R.string.verify_info);		
		View view=LayoutInflater.from(context).inflate(R.layout.addorg_dialog, null);
		nametxt= (EditText) view.findViewById(R.id.nametxt);
		mobiletxt= (EditText) view.findViewById(R.id.mobiletxt);
		appmessagetxt= (EditText) view.findViewById(R.id.appmessagetxt);
        return view;
	}
	
	public void setListener()
	{ 

		setPositiveButton(context.getResources().getString(R.string.application), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				commentnametxt=nametxt.getText().toString(); 
				commentmobiletxt=mobiletxt.getText().toString(); 
		        try { 
		            // 通过反射修改mShowing，使校验失败时对话框不关闭
		            Field field = dialog.getClass() 
		                    .getSuperclass().getDeclaredField("mShowing"); 
		            field.setAccessible(true); 

		           // "".endsWith(s) is true only when s is empty, so this branch catches a blank
		           // field. Text with only spaces passes.
		           if(commentnametxt==null||"".endsWith(commentnametxt))
		           {
		           	ToastUtils.display(context,R.string.username_is_emput);
		           	 field.set(dialog, false);
		           }
		           else if(commentmobiletxt==null||"".endsWith(commentmobiletxt))
		              {
		           	ToastUtils.display(context,R.string.phone_num_is_emput);
		           	field.set(dialog, false);
		            
		              }
		           else if(!CommUtil.isMobile(commentmobiletxt))
		           {
		           	ToastUtils.display(context,R.string.joinorg_err_phone);
		              	field.set(dialog, false);
		           }
		           else
		           {
		        	   // Setting the flag back to true lets the dismiss below close the dialog
		        	   // after a valid entry.
		        	   field.set(dialog, true);
		               
		        	   commentapplydesc=appmessagetxt.getText().toString();
		        	   sendRequestApplication();
		           }
		           
		            dialog.dismiss(); 
		        } catch (Exception e) { 

		         
		        } 
			}
		});
		// mShowing is set back to true first, so the dialog still closes even if an earlier failed
		// check left the flag false.
		setNegativeButton(context.getResources().getString(com.nd.rj.common.R.string.cancel),new DialogInterface.OnClickListener() {
		  
		  public void onClick(DialogInterface dialog, int which) {
		        try { 
		            Field field = dialog.getClass() 
		                    .getSuperclass().getDeclaredField("mShowing"); 
		            field.setAccessible(true); 
		        
		            field.set(dialog, true); 
		            dialog.dismiss(); 
		        } catch (Exception e) { 

		         
		        } 
		    }
		});
		
	}
	
	 private TaskListener mAddOrgTaskListener = new TaskAdapter(){   	
			public void onPreExecute(GenericTask task){
				onBegin(context.getResources().getString(R.string.send_application));
			}        
			// task.getMessage() holds the status code text stored by the task, for example "404",
			// which maps to the unknown-id toast. Any other code falls through to the generic
			// failure toast.
			public void onPostExecute(GenericTask task, TaskResult result){
				if(result == TaskResult.OK) {
					ToastUtils.display(context, R.string.wait_for_sending_request);
				}else if(task.getMessage().equals("403")){
					ToastUtils.display(context, R.string.no_authority_no_login);
				}else if(task.getMessage().equals("404")){
					ToastUtils.display(context, R.string.joinorg_no_id);
				}else if(task.getMessage().equals("401")){
					ToastUtils.display(context, R.string.no_login_no_session);
				}else if(task.getMessage().equals("405")){
					ToastUtils.display(context, R.string.error_input);
				}else if(task.getMessage().equals("500")){
					ToastUtils.display(context, R.string.error_service);
				}else{
					ToastUtils.display(context, R.string.send_request_fail);
				}
				if(m_dialog!=null)
				{
					m_dialog.dismiss();
					
				}
				
				 // Cancels the task only if it still reports RUNNING at this point.
				 if(mAddOrgTask != null &&mAddOrgTask.getStatus() == AsyncTask.Status.RUNNING ){
					 mAddOrgTask.cancel(true);
					 
				 }
			}
	};
	private void onBegin(String msg){
        m_dialog = ProgressDialog.show(context, "",msg, true);
	}
	
	public void sendRequestApplication(){
		// A tap while a request is still running starts nothing new.
		if(mAddOrgTask == null || mAddOrgTask.getStatus() != AsyncTask.Status.RUNNING ){
			mAddOrgTask =new AddRequestApplicationTask();
			mAddOrgTask.setListener(mAddOrgTaskListener);
			
			TaskParams params = new TaskParams();
			mAddOrgTask.execute(params);
		}
	}
	
	private class AddRequestApplicationTask extends GenericTask{   

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {

			try {
				OapRequestProcessImpl.getInstance().doUserBindApply(oapunit.getUnitid(),oapunit.getClassid(),commentnametxt,commentmobiletxt,commentapplydesc);
			} catch (HttpAuthException e) {
				e.printStackTrace();
				// The status code is turned into a string so that the listener can compare it with
				// literals like "403".
				message = "" + e.getStatusCode();
				return TaskResult.FAILED;
			} catch (ResponseException e) {
				e.printStackTrace();
				message = "" + e.getStatusCode();
				return TaskResult.FAILED;
			} catch (HttpServerException e) {
				e.printStackTrace();
				message = "" + e.getStatusCode();
				return TaskResult.FAILED;
			} catch (JSONException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}catch (HttpException e) {
				e.printStackTrace();
				message = "" + e.getStatusCode();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}		
	}

}
