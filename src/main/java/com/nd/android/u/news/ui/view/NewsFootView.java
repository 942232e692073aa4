/*
 * Footer for one news item or gallery, showing comment and praise counts with a praise toggle. A
 * praise tap flips the state at once, updates the count, the bean and the listener, and then
 * starts ZanTask to sync the server unless a task is already running. When a task succeeds but the
 * user has flipped the state again in the meantime, a new task sends the latest state. When a task
 * fails, the state is reverted. A comment tap opens PraiseCommentsListActivity. setNewsId must run
 * before a praise tap, because onClick writes to mNewsInfoBean.
 */
package com.nd.android.u.news.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.utils.NetWorkUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.concurrent.NdTinyHttpAsyncTask;
import com.nd.android.forumsdk.business.bean.result.NewsInfoBean;
import com.nd.android.forumsdk.business.bean.result.PraiseInfoBean;
import com.nd.android.u.news.NewsUtil;
import com.nd.android.u.news.R;
import com.nd.android.u.news.controller.NewsManager;
import com.nd.android.u.news.ui.activity.PraiseCommentsListActivity;

import java.math.BigDecimal;

public class NewsFootView extends LinearLayout implements View.OnClickListener, PraiseCommentsView.GetCmtAndPraisesCountListener{

	private TextView tvTotalComment;
	private TextView tvTotalZan;
	/**
	 * These action values match mCurrentStatus, where 1 means praised and 0 means not praised.
	 */
	private final int ACTION_ZAN = 1;
	private final int ACTION_ZAN_CANCEL = 0;
	private int mCurrentStatus;
	private int mZanTotal;
	private long mNewsId;
	/**
	 * Selects the server calls in ZanTask: "news" or "gallery". Any other value makes the task
	 * return null.
	 */
	private String newsType = "news";
	private Context mContext;
	/**
	 * The bean passed to setNewsId is updated in place on every praise change.
	 */
	private NewsInfoBean mNewsInfoBean;//主要用于获取点赞数和评价总数
	
	/**
	 * Field initializers run after the LinearLayout constructor, so getResources is already usable
	 * here.
	 */
	private Drawable drawZanConfirm = getResources().getDrawable(R.drawable.btn_zan_confirm);
	private Drawable drawZanCancel = getResources().getDrawable(R.drawable.btn_zan_cancel);
	
	private OnZanActionListener mListener;
	
	private ZanTask task;
	
	public void setOnZanActionListener(OnZanActionListener listener){
		this.mListener = listener;
	}
	
	
	public interface OnZanActionListener{
		void zan();
		void cancelZan();
	}
	
	public NewsFootView(Context context) {
		super(context);
		initConstruct(context);
	}

	public NewsFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initConstruct(context);
	}
	
	@SuppressLint("NewApi")
	public NewsFootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initConstruct(context);
	}
	
	public void cancelTask(){
		if(task != null && task.getStatus() == NdTinyHttpAsyncTask.Status.RUNNING){
			task.cancel(true);
		}
	}
	
	private void initConstruct(Context context){
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.common_newsphoto_foot,this);
		initComponent();
		initEvent();
	}

	private void initEvent() {
		tvTotalZan.setOnClickListener(this);
		tvTotalComment.setOnClickListener(this);
	}

	private void initComponent() {
		tvTotalComment = (TextView) findViewById(R.id.tv_total_comment);
		tvTotalZan = (TextView) findViewById(R.id.tv_total_zan);
	}
	
	public void setNewsId(String newstype,long newsId,NewsInfoBean newsInfoBean){
		// clear cancels any running task left over from the previous item. A null bean is replaced
		// by a new NewsInfoBean, so the counts come from that bean's defaults.
		clear();
		if(newsInfoBean == null){
			newsInfoBean = new NewsInfoBean();
		}
		this.mNewsInfoBean = newsInfoBean;
		this.mNewsId = newsId;
		this.newsType = newstype;
		mCurrentStatus = newsInfoBean.getPraised();
		mZanTotal = newsInfoBean.getPraises();
		if(newsInfoBean.getPraised() == 1){
			tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanConfirm, null, null, null);
		}else {
			tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanCancel, null, null, null);
		}
		setText(tvTotalComment,newsInfoBean.getReplys());
		setText(tvTotalZan,mZanTotal);
	}
	
	public void clear(){
		mNewsId = 0;
		mCurrentStatus = 0;
		mZanTotal = 0;
		newsType = "news";
		tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanCancel, null, null, null);
		setText(tvTotalZan,0);
		setText(tvTotalComment,0);
		cancelTask();
	}
	
	/**
	 * Examples: -5 shows "0", 999 shows "999", 1250 gives 1.25, rounded half up to "1.3千", 12345
	 * gives "1.2万", and 9999 gives 9.999, rounded to "10.0千".
	 */
	public void setText(TextView tv,int count){
		if(count < 0){
			tv.setText(String.valueOf(0));
		}else if(count >= 0 && count < 1000){
			tv.setText(String.valueOf(count));
		}else if(count >= 1000 && count < 10000){
			double countD = (count/1000.0);
			BigDecimal decimal = new BigDecimal(countD);
			countD = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			tv.setText(String.valueOf(countD) + "千");
		}else if(count >= 10000){
			double countD = (count/10000.0);
			BigDecimal decimal = new BigDecimal(countD);
			countD = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			tv.setText(String.valueOf(countD) + "万");
		}
	}
	
	/**
	 * Replaces this view as the handler, so onClick and ZanTask no longer run for praise taps.
	 */
	public void setZanOnClickListener(OnClickListener listener){
		tvTotalZan.setOnClickListener(listener);
	}
	
	public void setCommentOnClickListener(OnClickListener listener){
		tvTotalComment.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_total_zan){
			// Offline taps change nothing and only show a toast.
			if(!NetWorkUtils.JudgeNetWorkStatus(mContext)){
				ToastUtils.display(R.string.network_error);
				return;
			}
			if(mCurrentStatus == 1){
				mCurrentStatus = 0;
				if(mListener != null)mListener.cancelZan();
				mNewsInfoBean.setPraised(0);
				tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanCancel, null, null, null);
				// A count that goes below zero is displayed as 0 by setText.
				setText(tvTotalZan, --mZanTotal);
			}else {
				mCurrentStatus = 1;
				if(mListener != null)mListener.zan();
				mNewsInfoBean.setPraised(1);
				tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanConfirm, null, null, null);
				setText(tvTotalZan, ++mZanTotal);
			}
			mNewsInfoBean.setPraises(mZanTotal);
			// Only one request runs at a time. For example, tap praise and a task sends 1. Tap
			// again before it returns and the state becomes 0 with no new task. When the first
			// task succeeds, 1 differs from 0, so a task sending 0 follows.
			if(task == null ||task.getStatus() != NdTinyHttpAsyncTask.Status.RUNNING){
				task = new ZanTask();
				task.execute(mCurrentStatus);
			}
		}else {
			// Every other view wired to this handler, here the comment count, opens the list with
			// news_id.
			Intent intent = new Intent(mContext,PraiseCommentsListActivity.class);
			intent.putExtra("news_id", mNewsId);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void setCmtCount(int count) {
		if(this.mNewsInfoBean != null)this.mNewsInfoBean.setReplys(count);
		setText(tvTotalComment, count);
	}

	@Override
	public void setPraiseCount(int count) {
		if(this.mNewsInfoBean != null)this.mNewsInfoBean.setPraises(count);
		mZanTotal = count;
		setText(tvTotalZan, count);
	}
	
	private class ZanTask extends NdTinyHttpAsyncTask<Integer, Void, Object> {
		
		/**
		 * The status this run sent, which onPostExecute compares with mCurrentStatus.
		 */
		private int paramStatus;
		
		@Override
		protected Object doInBackground(Integer... params) {
			PraiseInfoBean praise = null;
			paramStatus = params[0];
			// An unmatched type or status leaves praise null, so onPostExecute does nothing.
			if("news".equals(newsType)){
				if (paramStatus == ACTION_ZAN){
					praise = NewsManager.INSTANCE.createPraise(mNewsId);
				}else if(paramStatus == ACTION_ZAN_CANCEL){
					praise = NewsManager.INSTANCE.cancelPraise(mNewsId);
				}
			}else if("gallery".equals(newsType)){
				if (paramStatus == ACTION_ZAN){
					praise = NewsManager.INSTANCE.createPicPraise(mNewsId);
				}else if(paramStatus == ACTION_ZAN_CANCEL){
					praise = NewsManager.INSTANCE.cancelPicPraise(mNewsId);
				}
			}
			return praise;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result neither retries nor reverts, so the displayed state stays as it is.
			if (result != null && result instanceof PraiseInfoBean) {
				 PraiseInfoBean praise = (PraiseInfoBean) result;
					if (((PraiseInfoBean) result).isSuccess()) {
						if(paramStatus != mCurrentStatus){//防止用户老点击问题
							if(mCurrentStatus == 1){
								task = new ZanTask();
								task.execute(1);
							}else {
								task = new ZanTask();
								task.execute(0);
							}
						}
					} else {
						String errorMsg = NewsUtil.getErrorMsg(getResources().getString(R.string.zan_error), praise);
						ToastUtils.display(errorMsg);
						// The state is reverted only if the current state still equals what was
						// sent. For example, a failed praise while still praised returns to 0 and
						// lowers the count by 1. If the user already flipped the state, nothing is
						// undone and no follow-up is sent.
						if (paramStatus == ACTION_ZAN){
							if(mCurrentStatus != 0){
								mCurrentStatus = 0;
								tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanCancel, null, null, null);
								setText(tvTotalZan, --mZanTotal);
								mNewsInfoBean.setPraised(0);
								if(mListener != null)mListener.cancelZan();
							}
						}else {
							if(mCurrentStatus != 1){
								mCurrentStatus = 1;
								tvTotalZan.setCompoundDrawablesWithIntrinsicBounds(drawZanConfirm, null, null, null);
								setText(tvTotalZan, ++mZanTotal);
								mNewsInfoBean.setPraised(1);
								if(mListener != null)mListener.zan();
							}
						}
						mNewsInfoBean.setPraises(mZanTotal);
					}
			}
		}
	}
}
