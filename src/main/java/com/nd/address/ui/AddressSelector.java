/*
 * Activity that lets the user pick a region from a three-level list and returns it to the caller.
 * It reads a start code and an OK-enabled flag from the Intent, then builds one flat list of
 * Address rows: the top level first, with each expanded row's direct children inserted right below
 * it. mAddresses is the same list the TreeViewAdapter draws, so each insert, removal or selection
 * change is followed by notifyDataSetChanged. OK returns hasChange, oldCode, newCode and newName
 * through setResult, and Cancel only finishes. The current code survives recreation through
 * onSaveInstanceState.
 */
package com.nd.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.nd.address.bean.Address;
import com.nd.address.utils.AddressUtil;
import com.nd.rj.common.administrativeregions.lib.AdministrativeRegionsHandle;
import com.nd.rj.common.administrativeregions.lib.Fileds;
import com.nd.rj.common.administrativeregions.lib.Level;
import com.nd.rj.common.administrativeregions.lib.SQLiteHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 中国行政区域多级联动选择UI
 * 
 *
 */
public class AddressSelector extends Activity {
	/**
	 * code 标志
	 */
	public static final String CODE = "code";
	/**
	 * isClick 标志
	 */
	public static final String IS_OK_CLICK = "isClick";
	
	/**
	 * 界面初始化传入的code
	 */
	private String mInitCode = null;
	
	/**
	 * "确认"按钮是否可点击，初始化界面也就是从intent参数中接收该值，后续更改对象没有调用该变量
	 */
	private boolean mInitClick = true;
	
	/**
	 * 所有地区对象
	 */
	private List<Address> mAddresses = new ArrayList<Address>();
	
	/**
	 * 当前选择定位的code
	 */
	private String mCurCode = null;
	
	/**
	 * Activity资源包名
	 */
	private String packageName;
	
	private ListView mListView;
	
	private TreeViewAdapter mAdapter;
	
	/**
	 * 底部按钮，用于确认或取消选择
	 */
	private Button mBtnOK,mBtnCancel;
	
	/**
	 * 保存当前选择code所用的键
	 */
	private final String SAVE_CODE = "curCode";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the caller passed no code; it stays the baseline for hasChange even after a
		// restore.
		mInitCode = getIntent().getStringExtra(CODE);
		// When false, OK is enabled only for a selected row that has no children.
		mInitClick = getIntent().getBooleanExtra(IS_OK_CLICK,true);
		
		packageName = AddressUtil.INSTANCE.getPackageName();
		//未设置资源包名时取当前Activity的包名
		if (TextUtils.isEmpty(packageName)) {
			packageName = getPackageName();
		}
		// The setup order matters: initView creates the views and opens the database, initEvent
		// needs mListView and adds the top-level rows, and initData searches those rows and uses
		// mAdapter.
		if (savedInstanceState != null) {
			mCurCode = savedInstanceState.getString(SAVE_CODE);
			initView();
			initEvent();
			initData(mCurCode);
		} else {
			mCurCode = mInitCode;
			initView();
			initEvent();
			initData(mInitCode);
		}
	}
	
	/**
	 * 初始化事件，包括点击事件等
	 */
	private void initEvent() {
		// The top-level rows come from asking for the children of a null code.
		mAddresses.addAll(Fileds2Address(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode(null)));
		mAdapter = new TreeViewAdapter(mAddresses,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				if(position >= 0 && position < mAddresses.size() && !mAddresses.isEmpty()) {
					Address element = mAddresses.get(position);
					mCurCode = element.getCode();
					//改变点击item的点击状态，保存在一个临时变量中
					boolean lastSelected = element.isSelected();
					element.setSelected(!lastSelected);
					
					switch(element.getLevel()) {
						// Clicking a top-level row removes every second- and third-level row and
						// deselects its sibling rows. If the row is newly selected, its children
						// are then inserted. Example: with A expanded, clicking B drops A's
						// cities, deselects A and expands B.
						case LEVEL_1:
							clearData(Level.LEVEL_2);
							clearData(Level.LEVEL_3);
							setSelectStatus(mCurCode,Level.LEVEL_1);
							if(!lastSelected) {
								loadData(mCurCode);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							break;
						case LEVEL_2:
							clearData(Level.LEVEL_3);
							setSelectStatus(mCurCode,Level.LEVEL_2);
							if(!lastSelected) {
								loadData(mCurCode);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							break;
						case LEVEL_3:
							setSelectStatus(mCurCode,Level.LEVEL_3);
							mAdapter.notifyDataSetChanged();
							break;
					}
					// A click that deselects a row leaves nothing chosen, so the result code
					// becomes null.
					if(lastSelected) {
						mCurCode = null;
					}
				}
			}
		});
		mBtnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				boolean hasChange;
				//初始化code为空，当前code不为空、相等（初始化不能点击）或不想等
				if(mCurCode == null) {
					if(mInitCode == null) {
						hasChange = false;
					} else {
						hasChange = true;
					}
				} else {
					if(mInitCode == null) {
						hasChange = true;
					} else {
						hasChange = !mCurCode.equals(mInitCode);
					}
				}
				
				data.putExtra("hasChange", hasChange);
				//传出旧的code
				data.putExtra("oldCode", mInitCode);
				//传出新的code
				data.putExtra("newCode", mCurCode);
				//传出新名字
				data.putExtra("newName", AdministrativeRegionsHandle.INSTANCE.getFullName(mCurCode, true));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		// The window feature must be requested before setContentView. Layout and ids are looked up
		// by name in the chosen resource package.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("activity_address_selector", "layout", packageName));
		SQLiteHandle.INSTANCE.openDatabase(this);
		mListView = (ListView) findViewById(getResources().getIdentifier("lv_address_selector", "id", packageName));
		mBtnOK = (Button) findViewById(getResources().getIdentifier("btn_OK", "id", packageName));
		mBtnCancel = (Button) findViewById(getResources().getIdentifier("btn_cancel", "id", packageName));
	}
	
	/**
	 * 加载指定节点的子节点
	 * 
	 * @param code 指定节点code
	 * @return 相应节点在列表中的position
	 */
	private int loadData(String code) {
		// The rows are searched linearly by code. If no row matches, the method returns -1 and
		// inserts nothing.
		int pos = -1;
		//获取指定节点的position
		int size = mAddresses.size();
		for(int i=0;i<size;i++) {
			if(mAddresses.get(i).getCode().equals(code)) {
				pos = i;
				//设置为选中
				mAddresses.get(i).setSelected(true);
				break;
			}
		}
		
		if(pos != -1) {
			//加载其下的子节点
			mAddresses.addAll(pos + 1, Fileds2Address(AdministrativeRegionsHandle.INSTANCE.getDirectChildrenByCode(code)));
			mAdapter.notifyDataSetChanged();
			//将指定节点定位到列表顶部
			mListView.setSelection(pos);
		}
		return pos;
	}
	
	/**
	 * 中间件Fileds类型转化为本地行政区域类型Address
	 * 
	 * @param fileds
	 * @return
	 */
	private List<Address> Fileds2Address(List<Fileds> fileds) {
		// Each Fileds becomes one Address with the name from getName(true), its code and its
		// level, in the same order.
		List<Address> tAddresses = new ArrayList<Address>();
		for(Fileds f : fileds) {
			Address address = new Address(f.getName(true),f.getCode(),f.getLevel());
			tAddresses.add(address);
		}
		return tAddresses;
	}
	
	/**
	 * 清除指定层次的行政区域
	 * 
	 * @param type 指定要清除的层
	 */
	private void clearData(Level type) {
		// The loop walks a snapshot, so removing rows from mAddresses does not shift the indices
		// being read.
		List<Address> tAddresses = new ArrayList<Address>();
		tAddresses.addAll(mAddresses);
		int size = mAddresses.size();
		for(int i=0;i<size;i++) {
			if(tAddresses.get(i).getLevel() == type) {
				mAddresses.remove(tAddresses.get(i));
			}
		}
	}
	
	/**
	 * 设置选中行政区域节点
	 * 
	 * @param code 选中行政区域节点code
	 * @param type 选中行政区域节点层次
	 */
	private void setSelectStatus(String code,Level type) {
		// Every row at the given level other than code is deselected. The matching row sets the OK
		// button, which is disabled only when mInitClick is false and the row either has children
		// or was just deselected.
		int size = mAddresses.size();
		for(int i=0;i<size;i++) {
			Address element = mAddresses.get(i);
			if(element.getLevel() == type) {
				if(!element.getCode().equals(code)) {
					element.setSelected(false);
				} else {
					//节点有子节点或isSelected==false，不能点击"确认"
					if(!mInitClick && (mAdapter.isHasChildren(code) || !element.isSelected()))
						mBtnOK.setEnabled(false);
					else
						mBtnOK.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param code 数据初始化code
	 */
	private void initData(String code) {
		//初始化code为null，不合法，什么也不做
		if(code == null || (!Fileds.isCodeValid(code))) {
			
		} else {
			// The map holds the code's ancestors keyed by level. No LEVEL_1 entry means the code
			// itself is top level, and having a LEVEL_2 entry means it is third level.
			Map<Level,Fileds> maps = AdministrativeRegionsHandle.INSTANCE.getAllParentByCode(code);
			Fileds province = maps.get(Level.LEVEL_1);
			//初始化code为省级code，直接加载省级数据
			if(province == null) {
				loadData(code);
				//根据code是否有子节点和mInitClick决定"确定"按钮的点击状态
				setBtnState(code);
			} else {
				Fileds city = maps.get(Level.LEVEL_2);
				//初始化code为区级，加载初始化数据需要找出其下位置
				if(city != null) {
					loadData(province.getCode());
					loadData(city.getCode());
					// If the target row is not found, pos stays 0, the list scrolls to the top and
					// the OK state is left unchanged.
					int pos = 0;
					int size = mAddresses.size();
					for(int i=0;i<size;i++) {
						Address element = mAddresses.get(i);
						if(element.getLevel() == Level.LEVEL_3 && element.getCode().equals(code)) {
							element.setSelected(true);
							mBtnOK.setEnabled(true);
							pos = i;
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
					//定位时向上留出3条，使上级节点可见
					if(pos>=3)
						mListView.setSelection(pos - 3);
					else
						mListView.setSelection(pos);
				} else {
					//初始化节点为市级
					loadData(province.getCode());
					loadData(code);
					//根据code是否有子节点和mInitClick决定"确定"按钮的点击状态
					setBtnState(code);
				}
			}
		}
	}
	
	/**
	 * 根据code是否有子节点和mInitClick决定"确定"按钮的点击状态
	 * 
	 * @param code 当前等级code
	 */
	private void setBtnState(String code) {
		// OK is disabled only when the caller turned off free confirmation and the code still has
		// child regions.
		if(!mInitClick && mAdapter.isHasChildren(code)) {
			mBtnOK.setEnabled(false);
		} else {
			mBtnOK.setEnabled(true);
		}
	}
	
	/**
	 * 横竖屏切换保存数据
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // mCurCode may be null here, and it then comes back as null in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_CODE, mCurCode);
    }
}
