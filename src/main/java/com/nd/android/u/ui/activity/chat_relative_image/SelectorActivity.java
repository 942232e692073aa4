/*
 * Lets the user pick photos from image buckets on the device and returns their file paths to the
 * caller as a string list under "data". It can also take a new picture with the camera and pass it
 * through a send screen first. onCreate starts a worker thread that loads all buckets. The handler
 * then fills the grid with the first bucket and builds the bucket menu popup once. Picking a menu
 * entry posts that bucket's photo list back through the same handler. The camera output path is
 * kept in mPhotoPath and saved across recreation, because onActivityResult needs it after the
 * camera returns.
 */
package com.nd.android.u.ui.activity.chat_relative_image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.chat_relative_image.adapter.MenuAdapter;
import com.nd.android.u.ui.activity.chat_relative_image.adapter.PhotoAdapter;
import com.nd.android.u.ui.activity.chat_relative_image.bean.Photo;
import com.nd.android.u.ui.activity.chat_relative_image.bean.PhotoBucket;
import com.nd.android.u.ui.activity.chat_relative_image.util.DrawableCache;
import com.nd.android.u.ui.activity.chat_relative_image.util.PhotoUtil;
import com.nd.android.u.ui.activity.chat_relative_image.util.ThreadUtil;
import com.product.android.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends Activity
{
	/**
	 * Handler message codes; both cases dismiss the progress dialog that was shown before the work
	 * began.
	 */
	private static final int HANDLER_LOADDATA_SUCCESS=1;//加载完成
	private static final int HANDLER_CHANGE_BUCKET=2;//切换相册
	/**
	 * Request codes: RESULT_CAMERA is used for the capture itself, and RESULT_CAMERA_SEND for the
	 * send screen that follows it.
	 */
	public static final int RESULT_CAMERA=100;//拍照请求码
	public static final int RESULT_CAMERA_SEND=101;//拍照后发送请求码
	private ProgressDialog progressDialog;
	private TextView titleText;
	private PopupWindow popupWindow;
	private GridView gridView;
	private Context context;
	private PhotoAdapter adapter;
	/**
	 * Filled by the loader thread and read on the UI thread after HANDLER_LOADDATA_SUCCESS. A menu
	 * position indexes this list directly.
	 */
	private List<PhotoBucket> photoData;
	/**
	 * Absolute path of the file the camera writes into; it is restored from the saved bundle in
	 * onCreate.
	 */
	private String mPhotoPath;
	/**
	 * Built with no looper argument, so it runs on the thread that created the activity, and grid
	 * and dialog updates from loader results happen there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				switch (msg.what) {
				case HANDLER_LOADDATA_SUCCESS://加载完成
					resetPopWindow();//重置数据
					// When no bucket was found the grid stays empty, but the progress dialog is
					// still dismissed below.
					if(photoData!=null && photoData.size()>0){
						adapter.setList(photoData.get(0).photoList);
						adapter.notifyDataSetChanged();
					}
					progressDialog.dismiss();
					break;
				case HANDLER_CHANGE_BUCKET:
					@SuppressWarnings("unchecked")
					List<Photo> list=(List<Photo>) msg.obj;
					adapter.setList(list);
					gridView.setAdapter(adapter);
					progressDialog.dismiss();
					break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path if the activity was recreated while the camera was in
		// front.
		if(savedInstanceState!=null){
			mPhotoPath=savedInstanceState.getString("photoPath");
		}
		init();
		initView();
		loadData();
	}
	
	private void init(){
		// Window features must be requested before setContentView, which is why init runs before
		// initView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		progressDialog=new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.send_image_progress_loading));
		photoData=new ArrayList<PhotoBucket>();
		adapter=new PhotoAdapter(context);
	}
	
	private void initView(){
		setContentView(R.layout.layout_send_image_main);
		initHeader();//初始化界面中间部分
		gridView=(GridView)findViewById(R.id.photo_gridview);//图片展示gridView
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(adapter.scorllListner);//gridView滑动加载监听
	}
	
	private void initHeader(){
		final RelativeLayout rlHeader = (RelativeLayout)findViewById(R.id.rl_header);
		Button leftBtn=(Button) findViewById(R.id.header_btn_left);//左侧返回键
		ImageView rightBtn=(ImageView) findViewById(R.id.identity_bt_refresh);//右侧按钮
		titleText=(TextView) findViewById(R.id.header_text_title);//标题
		rlHeader.setBackgroundResource(R.drawable.xy_bg_header);
		leftBtn.setBackgroundResource(R.drawable.xy_btn_header_back_bg);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					finish();
				}
			}
		});
		
		titleText.setTextColor(getResources().getColor(R.color.xy_header_title));
		titleText.setText(R.string.send_image_title_text);
		titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.send_image_title_up_icon, 0);//传递0表示不设置对应的drawable
		titleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The menu opens only after loading found at least one bucket, because
				// resetPopWindow creates popupWindow only in that case.
				if(photoData!=null && photoData.size()>0 && popupWindow!=null){
					if(!popupWindow.isShowing()){
						// The arrow points down while the menu is open; the dismiss listener set
						// in resetPopWindow points it back up.
						titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.send_image_title_down_icon, 0);
						popupWindow.showAsDropDown(rlHeader);
					}else{
						popupWindow.dismiss();
					}	
				}
			}
		});
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.send_image_send_btn_selector);
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns RESULT_OK even when nothing is selected, and then the list is empty.
				List<Photo> res=adapter.getSelcted();
				ArrayList<String> list = new ArrayList<String>();
				for(Photo photo : res){
					list.add(photo.path);
				}
				Intent intent = new Intent();
				intent.putStringArrayListExtra("data", list);
				SelectorActivity.this.setResult(Activity.RESULT_OK, intent);
				Log.i("test", "发送图片成功:" + list);
				finish();
			}
		});
	}
	private void loadData(){
		progressDialog.show();
		photoData.clear();
		// The bucket scan runs off the UI thread, and its result reaches the views only through
		// the handler message.
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				List<PhotoBucket> list =PhotoUtil.loadImageData(context);
				// A null result leaves photoData empty, but the success message is still sent so
				// that the progress dialog closes.
				if(list!=null){
					photoData.addAll(list);
				}
				handler.sendEmptyMessage(HANDLER_LOADDATA_SUCCESS);
			}
		});
	}
	
	/**
	 * 重置对应的popWindow
	 */
	private void resetPopWindow(){
		// Builds the menu at most once: nothing is built while there are no buckets, and later
		// calls do nothing once popupWindow exists.
		if(photoData!=null && photoData.size()>0 && popupWindow==null){
			LinearLayout ll =(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_send_image_menu, null);
			ListView listView=(ListView) ll.findViewById(R.id.list_view);
			// The popup fills the screen; taps on the layout outside the list close it through the
			// click listener below.
			popupWindow=new PopupWindow(ll, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
			popupWindow.setOutsideTouchable(false);//点击是否自动消除菜单
			popupWindow.setFocusable(true);//获取焦点
			MenuAdapter menuAdapter=new MenuAdapter(context, photoData);
			listView.setAdapter(menuAdapter);
			//点击菜单布局时关闭菜单
			ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			//点击list中每一条时改变对应数据
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
					// Cached drawables from the previous bucket are dropped before switching.
					DrawableCache.getInstance().clearCache();
					progressDialog.show();
					//list改变
					PhotoBucket bucket = photoData.get(pos);
					List<Photo> data=bucket.photoList;
					Message msg = new Message();
					msg.what = HANDLER_CHANGE_BUCKET;
					msg.obj = data;
					// The grid swap and the dialog dismissal both happen in the
					// HANDLER_CHANGE_BUCKET case.
					handler.sendMessage(msg);
				}
			});
			
			//当popWindow消失时改变对应箭头图片
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.send_image_title_up_icon, 0);
				}
			});
		}
	}
	
	/**
	 * Asks FileHelper for an output file, records its path, and starts the camera writing into it;
	 * any exception is swallowed.
	 */
	public void cameraClick()
	{
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File mPhotoFile = FileHelper.getDefaultImageFile("upload", false);
			mPhotoPath = mPhotoFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
			 
			startActivityForResult(intent, RESULT_CAMERA);
		} catch (Exception e) {
		}
	}
	
	//键盘按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the menu open only closes the menu and consumes the key. Otherwise default
		// handling runs and finishes the activity.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				if(popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					return super.onKeyDown(keyCode, event);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("test", "onActivityResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
		
		//判断是否从拍照返回
		if(requestCode == RESULT_CAMERA){
			if(resultCode == Activity.RESULT_OK){
				try
				{
					// The send screen class is looked up by name at run time; if the lookup or
					// start throws, the error is printed and the photo is not sent.
					Class<?> c = Class.forName("com.nd.android.u.ui.activity.chat_relative_image.SendImageActivity");
					Intent intent = new Intent(context,c);
					Bundle bundle = new Bundle();
					bundle.putParcelable("uri", Uri.fromFile(new File(mPhotoPath)));
					intent.putExtras(bundle);
					startActivityForResult(intent, RESULT_CAMERA_SEND);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}else{
				// Capture was cancelled or failed, so the file reserved for it is deleted.
				File oldImg = new File(mPhotoPath);
				oldImg.delete();
			}
		}
		else if(requestCode == RESULT_CAMERA_SEND){
			if(resultCode == Activity.RESULT_OK){
				// The send screen returns the image URI as the intent data, and its path becomes
				// the single entry of the result list.
				Uri pathUri = data.getData(); 
				String  photoPath = pathUri.getPath();
				if (photoPath != null && (!photoPath.equals("")))
				{
					ArrayList<String> list = new ArrayList<String>();
					list.add(photoPath);
					Intent intent = new Intent();
					intent.putStringArrayListExtra("data", list);
					setResult(Activity.RESULT_OK, intent);
				}
				
				// Finishes after any OK from the send screen, even if the path was empty and no
				// result was set; on other results the selector stays open.
				finish();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the path survives recreation while the camera activity is in front.
		outState.putString("photoPath", mPhotoPath);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared drawable cache when this screen is destroyed.
		DrawableCache.getInstance().clearCache();
	}
}
