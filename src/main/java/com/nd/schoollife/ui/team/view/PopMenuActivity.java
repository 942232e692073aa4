/*
 * Shows a popup-menu screen whose layout and clickable view ids arrive as intent extras, and
 * reports which view was tapped through the activity result. getPopMenuIntent packs a layout id
 * and parallel arrays of view ids and result codes into indexed extras. onCreate then runs
 * initData, initView and initEvent in that order: initData unpacks the pairs into a map, initView
 * sets the content, and initEvent wires this activity as click listener on the content root and on
 * each mapped view. onClick finishes with the mapped code, or with POPMENU_RESULT_CODE_CANCEL when
 * the root itself was tapped.
 */
package com.nd.schoollife.ui.team.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopMenuActivity extends Activity implements View.OnClickListener {
	
	public static final String POPMENU_LAYOUT_RES = "layoutresid";
	public static final String POPMENU_ONCLICK_COUNT ="onclickcount" ;
	public static final String POPMENU_ONCLICK_VIEW_ID_BASE = "viewid";
	public static final String POPMENU_ONCLICK_VIEW_RESULT_BASE = "result"; 
	public static final int POPMENU_RESULT_CODE_CANCEL = -1;
	
	/**
	 * Maps a clickable view id to the result code returned when it is tapped; filled by initData
	 * before initEvent and onClick read it.
	 */
	private HashMap<Integer, Integer> onViewClickResultCodes = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData() ;
        initView();
        initEvent();
    }
    
    private void initData() {
    	onViewClickResultCodes = new HashMap<Integer, Integer>();
    	
    	//获取启动该activity的Intent中传入的参数
    	Intent intent = getIntent();
    	// Pairs are stored under indexed keys, so with a count of 2 the loop reads
    	// "viewid0"/"result0" and "viewid1"/"result1". A repeated view id keeps the last result
    	// read, and a missing key reads as 0.
    	int viewCount = intent.getIntExtra(POPMENU_ONCLICK_COUNT, 0) ;
    	for (int i = 0; i < viewCount; i++) {
    		int id = intent.getIntExtra(POPMENU_ONCLICK_VIEW_ID_BASE + i, 0);
    		int result = intent.getIntExtra(POPMENU_ONCLICK_VIEW_RESULT_BASE + i, 0);
    		//保存view的id与result的对应值
    		onViewClickResultCodes.put(id, result);
    	}
    }
    
    private void initView() {
    	//获取Intent中传入的参数
    	int layoutResId = getIntent().getIntExtra(POPMENU_LAYOUT_RES, 0) ;
    	// A layout id of 0 means none was given, so an empty LinearLayout is used and the window
    	// keeps its default size.
    	if (layoutResId != 0) {
    		//传递的有布局文件id，直接使用该文件
    		setContentView(layoutResId);
    		//窗口充满整个屏幕
    		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	} else {
    		//没有指定布局文件，使用空的的布局即可
    		LinearLayout ll = new LinearLayout(this);
    		setContentView(ll);
    	}
    }

    private void initEvent() {
    	// The content root is made clickable so that a tap not consumed by a child view reaches
    	// onClick and cancels the menu.
    	View rootView = getWindow().getDecorView().findViewById(android.R.id.content) ;
    	//在按钮弹出来的情况下，点击屏幕的其他地方要退出该activity
    	rootView.setFocusable(true);
    	rootView.setClickable(true);
    	rootView.setOnClickListener(this);
    	
    	//处理各个按钮的退出事件
    	try {
    		// Listeners go on views found in the inflated layout, so initView must have set the
    		// content before this runs.
    		Iterator<Map.Entry<Integer,Integer>> iter = onViewClickResultCodes.entrySet().iterator();
    		while (iter.hasNext()) {
    			Map.Entry<Integer, Integer> entry = iter.next();
    			int id = entry.getKey();
    			View v = findViewById(id);
    			v.setOnClickListener(this);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void finishSelf(int resultCode) {
    	// The result is set before finish() so the caller's onActivityResult receives this code.
    	setResult(resultCode);
    	finish();
    }
    
    @Override
    public void onClick(View v) {
    	View rootView = getWindow().getDecorView().findViewById(android.R.id.content) ;
    	if (v.equals(rootView)) {
    		finishSelf(POPMENU_RESULT_CODE_CANCEL);
    		return;
    	} else {
    		int resultCode = onViewClickResultCodes.get(v.getId());
    		finishSelf(resultCode);
    	}
    }
    
    /**
     * viewIds and results are read in parallel up to viewCount, so both arrays need at least
     * viewCount entries; the keys match those read back in initData.
     */
    public static Intent getPopMenuIntent(Context c, int layoutId, int[] viewIds, int[] results, int viewCount) {
    	Intent intent = new Intent(c, PopMenuActivity.class) ;
    	intent.putExtra(POPMENU_LAYOUT_RES, layoutId);
    	intent.putExtra(POPMENU_ONCLICK_COUNT, viewCount) ;
    	for (int i = 0; i < viewCount; i++) {
    		intent.putExtra(POPMENU_ONCLICK_VIEW_ID_BASE + i, viewIds[i]);
    		intent.putExtra(POPMENU_ONCLICK_VIEW_RESULT_BASE + i, results[i]);
    	}
    	return intent ;
    }
}
