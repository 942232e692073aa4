/*
 * Comment input bar combining an edit box, a smiley panel, a send button and a word counter. Every
 * text change goes through TextLengthWatcher into dealLengthOfView. That method cuts text longer
 * than MAX_COUNT and reformats the counter, and the watcher shows the counter from WARN_COUNT
 * words upward. replyComment fills in a reply prefix and enters reply mode, reSetView(true) leaves
 * it, and Send reports to the listener whether the comment is a reply. The optional listener also
 * receives edit-state changes and pre-IME key events.
 */
package com.nd.android.u.news.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.android.ui.widget.SpenEditText;
import com.common.android.utils.InputMethodUtils;
import com.common.android.utils.ToastUtils;
import com.common.android.utils.smiley.SmileyView;
import com.common.android.utils.smiley.Smileyhelper;
import com.nd.android.u.news.R;
import com.product.android.utils.ContentUtils;

public class CommonCommentView extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private ImageView ivSmiley;
	private SpenEditText etContent;
	private TextView tvContentLength;
	private Button btSend;
	private SmileyView smileyView;
	
	/**
	 * 当前输入的字数
	 */
	private int mWordLength = 0;
	/**
	 * 最大字数140
	 */
	private final int MAX_COUNT = 140;
	/**
	 * 达到该字数时显示字数提示
	 */
	private final int WARN_COUNT = 70;
	/**
	 * 回复评论时自动填入的前缀内容
	 */
	private String mExtendReplyStr;
	/**
	 * 字数提示
	 */
	private String mStrWord;
	/**
	 * Optional. Every callback is null-checked before use.
	 */
	private onSendCommentListener mListener;

	private TextLengthWatcher mLengthWatcher;

	/**
	 * 评论输入相关事件的回调
	 */
	public interface onSendCommentListener {

		/**
		 * isReplyComment is true exactly when a reply prefix is set.
		 */
		public void onSendComment(String strArticle, boolean isReplyComment);

		/**
		 * Raised when the smiley panel is toggled, when the edit box is tapped, and when a reply
		 * starts.
		 */
		public void onEditState();

		public void dispatchKeyEventPreIme(KeyEvent evt);
		
	}
	
	public void setOnSendCommentListener(onSendCommentListener listener){
		this.mListener = listener;
	}
	
	

	public CommonCommentView(Context context) {
		super(context);
		this.init(context);
	}

	public CommonCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		
		// The listener sees each key event before the IME, but only the superclass result is
		// returned.
		if (mListener != null){
			mListener.dispatchKeyEventPreIme(event);
		}
		return super.dispatchKeyEventPreIme(event);
	}



	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.common_comment_layout, this);
		this.ivSmiley = (ImageView) this.findViewById(R.id.ivSmiley);
		this.etContent = (SpenEditText) this.findViewById(R.id.spenEtContent);
		this.tvContentLength = (TextView) this.findViewById(R.id.tvContentLength);
		this.btSend = (Button) this.findViewById(R.id.btSend);
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		smileyView.setInputLimited();
		// The smiley panel writes into etContent under the same MAX_COUNT limit and starts hidden.
		smileyView.setParam(etContent, 1,MAX_COUNT);
		smileyView.showSelection(1);
		smileyView.setShow(false);
		smileyView.hideCatagory(3);
		smileyView.hideCatagory(0);
		smileyView.hideCatagory(4);
		// The watcher must exist before initEvent registers it on the edit box.
		this.mLengthWatcher = new TextLengthWatcher();
		this.initEvent();
	}

	private void initEvent() {
		this.ivSmiley.setOnClickListener(this);
		this.btSend.setOnClickListener(this);
		this.etContent.requestFocus();
		this.etContent.setOnClickListener(this);
		this.etContent.addTextChangedListener(this.mLengthWatcher);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ivSmiley) {
			// The keyboard is hidden before the smiley panel is toggled.
			InputMethodUtils.hideSoftInput(mContext, this.etContent);

			if ((smileyView.getVisibility() == View.GONE)) {
				smileyView.setVisibility(View.VISIBLE);
			} else {
				smileyView.setVisibility(View.GONE);
			}

			if (this.mListener != null) {
				this.mListener.onEditState();
			}
		} else if (vId == R.id.btSend) {
			InputMethodUtils.hideSoftInput(mContext, this.etContent);
			String strArticle = this.etContent.getText().toString().trim();

			// Send is refused when the trimmed text is empty or is exactly the reply prefix, that
			// is, when nothing was typed after "reply to" was filled in.
			if (!TextUtils.isEmpty(strArticle)&& ((this.mExtendReplyStr == null) || (!this.mExtendReplyStr.equals(strArticle)))) {
				if (this.mListener != null) {
					this.mListener.onSendComment(strArticle,this.mExtendReplyStr == null ? false : true);
				}
			} else {
				ToastUtils.display(mContext, R.string.str_toast_comment_not_null);
			}
		} else if (vId == R.id.spenEtContent) {
			smileyView.setVisibility(View.GONE);
			if (this.mListener != null) {
				this.mListener.onEditState();
			}
		}
	}

	/**
	 * With clear false, the text and reply mode are kept and only the keyboard and smiley panel
	 * are hidden.
	 */
	public void reSetView(boolean clear) {
		InputMethodUtils.hideSoftInput(mContext, etContent);
		smileyView.setVisibility(View.GONE);
		if(clear){
			this.mExtendReplyStr = null;
			this.etContent.setText("");
		}
	}

	public void replyComment(String username) {
		StringBuilder sbContent = new StringBuilder();
		// The prefix is stored so that onClick can reject sending it unchanged. setText also runs
		// the length watcher.
		sbContent.append(getResources().getString(R.string.str_comment_reply)).append(username).append(":");
		this.mExtendReplyStr = sbContent.toString();
		this.etContent.setText(sbContent);
		// Puts the cursor after the prefix so typing continues the reply.
		this.etContent.setSelection(sbContent.length());
		InputMethodUtils.showSoftInputMethod(mContext, etContent);
		if (this.mListener != null) {
			this.mListener.onEditState();
		}
	}

	/**
	 * 字数控制
	 */
	private void dealLengthOfView(String content) {
		// Does nothing for empty text, leaving mWordLength and the counter text as they were.
		if (!TextUtils.isEmpty(content)) {
			// Index 0 holds the word count, which may be fractional. Index 1 is used as the
			// character index at which to cut.
			float[] strLength = ContentUtils.getWordCount(content, true, MAX_COUNT);// 这个方法返回的长度可能有小数
			if (strLength[0] > MAX_COUNT) {
				// 超出140个字时截取文字并重新设置EditText中的字
				etContent.removeTextChangedListener(mLengthWatcher);
				// Smiley spans are rebuilt on the shortened text so emoticons still render.
				SpannableString msp = Smileyhelper.getInstance().getSmileySpannableString(content.substring(0, (int) strLength[1]),
								1);
				etContent.setText(msp);
				etContent.addTextChangedListener(mLengthWatcher);

			}

			if (this.mStrWord == null) {
				this.mStrWord = this.mContext.getString(R.string.post_send_words_tip);

			}

			// For example, a count of 70.5 becomes 71.
			this.mWordLength = (int) Math.ceil(strLength[0]);
			String resultContent;
			// The display is capped, so any count over 140 is formatted as 140 of 140.
			if (this.mWordLength > MAX_COUNT) {
				resultContent = String.format(this.mStrWord, MAX_COUNT, MAX_COUNT);
			} else {
				resultContent = String.format(this.mStrWord, mWordLength, MAX_COUNT);
			}

			SpannableString msp = new SpannableString(resultContent);
			int pos = resultContent.indexOf('/');
			// Colours the formatted tip from its start up to the first '/'.
			msp.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.color.cor_post_send_word_length_legal)), 0,
					pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.tvContentLength.setText(msp);
		}
	}

	private class TextLengthWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			dealLengthOfView(s.toString());
			// The counter appears at 70 words or more and hides below that. For example, 69 hides
			// it and 70 shows it.
			if (mWordLength >= WARN_COUNT) {
				if (tvContentLength.getVisibility() == View.GONE) {
					tvContentLength.setVisibility(View.VISIBLE);
				}
			} else {
				if (tvContentLength.getVisibility() == View.VISIBLE) {
					tvContentLength.setVisibility(View.GONE);
				}
			}
		}

	}
	
	public boolean isSmileyViewShow(){
		return smileyView.getVisibility() == View.VISIBLE;
	}

}
