/*
 * Inflates a portrait layout into this RelativeLayout, shows the bound user's avatar, and shows
 * the user's level and experience progress within that level. Every constructor runs init once.
 * init inflates the layout, loads the avatar, styles the bar and then calls updateUI. updateUI
 * reads the shared score from TaskGlobalVariable and can be called again later to refresh the
 * level and bar.
 */
package com.nd.android.u.tast.experience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.TaskGlobalVariable;
import com.android.u.weibo.weibo.ui.widget.WeiBoGradeProgressBar;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.headImage.HeadImageLoader;
import com.product.android.commonInterface.task.OapScore;

/**
 * 自定义的一个带有用户头像 和 带有经验进度条的控件
 *
 */
public class PortraitLevel extends RelativeLayout{
	private TextView	mLevel;		//等级文字显示
	private WeiBoGradeProgressBar	mPB;		//经验进度条显示
	private Context mContext;
	
	public PortraitLevel(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public PortraitLevel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public PortraitLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	/**
	 * 初始化
	 * 填充布局
	 */
	private void init()
	{
		// attachToRoot is true, so the inflated children become children of this view and the
		// findViewById calls below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.portrait_level, this, true);
		//获得用户ID,头像 等
		ImageView portrait = (ImageView)findViewById(R.id.portrait);
		// The uid comes from the application's bound user, not from any attribute, so each
		// instance shows that same user's avatar.
		long uid = ApplicationVariable.INSTANCE.getIUser().getBindUser().getUid();
		HeadImageLoader.displayImage(uid, TaskCallOtherModel.toContactGetSysAvatarID(uid), portrait);
		
		//获得控件
		mLevel = (TextView)findViewById(R.id.level_num);
		mPB = (WeiBoGradeProgressBar)findViewById(R.id.pb);
		//设置相应的值
		mPB.setBarBackground(R.drawable.gradeprogressbar);
		mPB.setTextColor(0xffffffff);
		mPB.setTextSize(10);

		//更新显示信息
		updateUI();
	}

	/**
	 * 更新等级和经验进度显示
	 */
	public void updateUI()
	{
		//显示当前等级
		OapScore oapScore = TaskGlobalVariable.getInstance().mOapScore;
		mLevel.setText(String.valueOf(oapScore.getLevel()));
		
		//设置经验进度条
		int jiFen = oapScore.getTotalexp();
		int thisGradeJF = oapScore.getMinscore();
		int nextGradeJF = oapScore.getMaxscore();
		
		// Progress is the experience gained inside the current level as a percentage of that
		// level's span. For example, total 150 with minimum 100 and maximum 300 gives 50 of 200,
		// so the progress is 25 and the bar text is 50.
		int jf_a = jiFen - thisGradeJF;
		int jf_b = nextGradeJF - thisGradeJF;
		int progress = (int)((jf_a * 100.0) / (jf_b * 1.0));
		
		mPB.setProgress(progress);
		mPB.setText(String.valueOf(jf_a));
	}
}
