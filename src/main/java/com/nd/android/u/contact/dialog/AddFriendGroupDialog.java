/*
 * Dialog that asks for a friend group name. onCreate inflates the layout, finds the input field
 * and both buttons, and routes their clicks to onClick. Confirming with a name that is blank after
 * trimming shows a toast and keeps the dialog open. Otherwise the dialog closes and the trimmed
 * name is left in the public mFriendGroupName. The nested MagicTextLengthWatcher caps input
 * length, counting printable ASCII as 1 and every other char as 2.
 */
package com.nd.android.u.contact.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.u.contact.R;
import com.nd.android.u.contact.util.ToastUtils;

/**
 * Implements OnClickListener itself, so a single onClick tells the two buttons apart by view id.
 */
public class AddFriendGroupDialog extends Dialog implements View.OnClickListener{
	
	/** 上下文 */
	private Context context;
	/** 输入的好友分组名称 */
	private EditText mEtFriendGroupName;
	/** 确定按钮 */
	private TextView mTvDialogOk;
	/** 取消按钮 */
	private TextView mTvDialogCancle;
	/** 创建的好友分组名称 */
	public String mFriendGroupName;
	/**
	 * 构造方法一
	 * @param context
	 */
	public AddFriendGroupDialog(Context context) {
		super(context);
		this.context = context;
		
	}
	/**
	 * 构造方法二
	 * @param context
	 * @param theme
	 */
	public AddFriendGroupDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initComponent, because findViewById only finds views
		// once the content is set.
		setContentView(R.layout.add_friend_group_dialog);
		/** 初始化界面组件 */
		initComponent();
		/** 向界面组件填充数据 */
		initComponentValue();
		/** 设置监听事件 */
		initEvent();
	}
	
	/** 初始化界面组件 */
	private void initComponent() {
		mEtFriendGroupName = (EditText) findViewById(R.id.et_friend_group_name);
		mTvDialogOk = (TextView) findViewById(R.id.tv_dialog_ok);
		mTvDialogCancle = (TextView) findViewById(R.id.tv_dialog_cancle);
	}

	/** 向界面组件填充数据 */
	private void initComponentValue() {
	}

	/** 设置监听事件 */
	private void initEvent() {
		mTvDialogOk.setOnClickListener(this);
		mTvDialogCancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_dialog_cancle) {
			dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {
			// Trimming means a name made only of spaces counts as empty.
			String friendGroupName = mEtFriendGroupName.getText().toString().trim();
			if(TextUtils.isEmpty(friendGroupName)){
				ToastUtils.customToast(context, context.getString(R.string.friend_group_name_is_null));
			} else {
				dismiss();
				// mFriendGroupName stays null until a non-empty name is confirmed.
				this.mFriendGroupName = friendGroupName;
			}
		} 
		
	}
	
	/**
	 * 定义EditText控件的输入的过滤器，根据输入的时候限制字数不超过最大数,中文按照两个字符算（无论是汉字还是标点符号），
	 */
	public class MagicTextLengthWatcher implements TextWatcher {
		
		/**
		 * End index of the last inserted text, so deletions start from the cursor of the newest
		 * input rather than the end of the string.
		 */
		private int currentEnd = 0;// 记录处理后的位置，之后的text还没进行处理，故用原始位置
		private int maxLength;// 最大长度
		
		public MagicTextLengthWatcher(int maxLength)
		{
			setMaxLength(maxLength);
		}
		
		/**
		 * @param maxLength 字符串最大长度，相当于英文字符数，负数按0处理
		 */
		public final void setMaxLength(int maxLength)
		{
			// Negative limits are stored as 0.
			if (maxLength >= 0)
			{
				this.maxLength = maxLength;
			}
			else
			{
				this.maxLength = 0;
			}
			
		}
		
		/**
		 * 获取最大长度
		 */
		public int getMaxLength()
		{
			return maxLength;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For example, typing one char at index 3 gives start 3 and count 1, so currentEnd is
			// 4.
			currentEnd = start + count;
		}

		@Override
		public void afterTextChanged(Editable s) {
			//当长度超过最大长度值时，从输入位置向前逐个删除字符
			while (calculateLength(s) > maxLength) {
				currentEnd--;//计算删除后的位置
				
				s.delete(currentEnd,currentEnd+1);//删除一位
			}
		}

		protected int calculateLength(CharSequence c) {
			int len = 0;
			int l = c.length();
			for (int i = 0; i < l; i++) {
				char tmp = c.charAt(i);
				// 0x20 to 0x7E is printable ASCII and weighs 1; CJK characters, full-width
				// punctuation and control chars weigh 2.
				if (tmp >= 0x20 && tmp <= 0x7E) {
					len += 1;
				} else {
					len += 2;
				}
			}
			return len;
		}
	}
}
