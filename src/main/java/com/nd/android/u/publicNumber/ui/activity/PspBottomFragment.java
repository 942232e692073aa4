/*
 * Shows a bottom bar of up to three public-number menu buttons plus a switch button. Tapping a
 * menu button opens a PspMenuView popup anchored to it. Picking a popup item either sends a
 * "click" event message through the data supplier or opens a "view" URL in a web view. The host
 * activity supplies the menu in onActivityCreated and receives switch taps through
 * PubNumBottomListener. Picks run on a single-thread executor, while a handler shows a loading
 * strip and hides it later. mpositon, mhidepositon and the delayed handlerInit runnable stop a tap
 * that just closed a popup from reopening it.
 */
package com.nd.android.u.publicNumber.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.android.utils.ToastUtils;
import com.nd.android.u.ChatEntry;
import com.nd.android.u.chat.R;
import com.nd.android.u.chatInterfaceImpl.ChatInterfaceImpl;
import com.nd.android.u.chatUiUtils.ChatViewUtil;
import com.nd.android.u.chatUiUtils.SendMessageUtil;
import com.nd.android.u.controller.innerInterface.IUIDataSupplier;
import com.nd.android.u.publicNumber.controller.PublicNumberController;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuButton;
import com.nd.android.u.publicNumber.controller.bean.PublicNumberMenuInfo;
import com.nd.android.u.publicNumber.ui.XmlMessageAnalyser;
import com.nd.android.u.publicNumber.ui.widget.PspMenuView;
import com.nd.android.u.ui.activity.message_chat.IUIDataSupplierGetter;
import com.product.android.business.ApplicationVariable;

import ims.manager.IMSStateManager;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class PspBottomFragment extends Fragment implements View.OnClickListener {
	/**
	 * Implemented by the host activity: getMenu supplies the buttons read in onActivityCreated,
	 * and onClickSwitchBtn is called on a switch tap and whenever showMenuByList gets a null or
	 * empty list.
	 */
	public interface PubNumBottomListener {
		public void onClickSwitchBtn();

		public PublicNumberMenuInfo getMenu();
	}

	/**
	 * Milliseconds the loading strip stays visible after an item pick before the delayed HIDE
	 * message sent by GetInfoTask removes it.
	 */
	private final static long SHOWLOADTIEM = 2000l;   //shoudong dian ji  de shi hou xian shi jia yun zai diao jian

	/**
	 * Milliseconds after a popup dismissal before handlerInit forgets which button it belonged to;
	 * a tap on that button inside this window closes rather than reopens.
	 */
	private final static int DELAYMILLIS = 200;

	private PubNumBottomListener mpubNumBottomCallBack;

	private PspMenuView mpopSelectView;

	private ArrayList<PublicNumberMenuButton> mMenubtnlist = new ArrayList<PublicNumberMenuButton>();

	private RelativeLayout mpopFirstItem;

	private RelativeLayout mpopSecondItem;

	private RelativeLayout mpopthirdItem;

	private ImageView mpopFirstImgV;

	private ImageView mpopSecondImgV;

	private ImageView mpopthirdImgV;

	private TextView mpopFirsttv;

	private LinearLayout mloaddatalyt;

	private TextView mpopSecondtv;

	private TextView mpopthirdtv;

	private LinearLayout mimgSwitch;

	private IUIDataSupplier mDataSupplier;

	private ExecutorService mExecutorService;

	private static final int MAX_THREAD_COUNT = 1;

	private static final int HIDE = 0;

	private static final int INTIITEMVALUE = -1;

	/**
	 * Index of the button whose popup was last requested; -1 until the first tap.
	 */
	private int mpositon = INTIITEMVALUE;

	/**
	 * Index of the button whose popup was just dismissed, kept only until handlerInit runs; -1
	 * otherwise.
	 */
	private int mhidepositon = INTIITEMVALUE;

	private static final int FIRSTITEM = 0;

	private static final int SECONDITEM = 1;

	private static final int THIRDITEM = 2;

	private static final int SHOW = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDE:
				mloaddatalyt.setVisibility(View.GONE);
				break;
			case SHOW:
				mloaddatalyt.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement PubNumBottomListener the cast throws, is caught
			// and leaves the callback null. getMenuFromDB then shows no menu, and the switch
			// button does nothing.
			mpubNumBottomCallBack = (PubNumBottomListener) activity;
			if (activity instanceof IUIDataSupplierGetter) {
				mDataSupplier = ((IUIDataSupplierGetter) activity).getDataSupplier();
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	public static PspBottomFragment newInstance() {
		PspBottomFragment fragment = new PspBottomFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before listeners are attached and before getMenuFromDB fills
		// them; getView() is usable here because onCreateView has already returned the inflated
		// layout.
		initView();
		initEvent();
		getMenuFromDB();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_pub_bottom, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		mpopFirstItem = (RelativeLayout) getView().findViewById(R.id.chat_pop_frist_item_rl);
		mpopSecondItem = (RelativeLayout) getView().findViewById(R.id.chat_pop_second_item_rl);
		mpopthirdItem = (RelativeLayout) getView().findViewById(R.id.chat_pop_third_item_rl);
		mpopFirsttv = (TextView) getView().findViewById(R.id.chat_pop_frist_item_tv);
		mpopSecondtv = (TextView) getView().findViewById(R.id.chat_pop_second_item_tv);
		mpopthirdtv = (TextView) getView().findViewById(R.id.chat_pop_third_item_tv);
		mpopFirstImgV = (ImageView) getView().findViewById(R.id.chat_pop_frist_item_ImgV);
		mpopSecondImgV = (ImageView) getView().findViewById(R.id.chat_pop_second_item_ImgV);
		mpopthirdImgV = (ImageView) getView().findViewById(R.id.chat_pop_third_item_ImgV);
		mimgSwitch = (LinearLayout) getView().findViewById(R.id.chat_pub_num_lv_switch);
		mloaddatalyt = (LinearLayout) getView().findViewById(R.id.loading_data_lyt);
		mloaddatalyt.setVisibility(View.GONE);
	}

	private void initEvent() {
		mpopFirstItem.setOnClickListener(this);
		mpopSecondItem.setOnClickListener(this);
		mpopthirdItem.setOnClickListener(this);
		mimgSwitch.setOnClickListener(this);
	}

	private PspMenuView.OnItemClickCallBack mcallback = new PspMenuView.OnItemClickCallBack() {

		@Override
		public void onItemClick(PublicNumberMenuButton pspMenuInfo) {
			// When IMS is offline a relogin is started but this pick is dropped, so the user has
			// to pick again after reconnecting.
			if (!IMSStateManager.getInstance().isNetworkAvailable()) {
				ToastUtils.display(R.string.get_fail_network_error);
				return;
			}
			if (!IMSStateManager.getInstance().isOnline()) {
				ToastUtils.display(R.string.get_fail);
				ChatEntry.INSTANCE.loginIMS();
				return;
			}

			getInfoByItemOnclick(pspMenuInfo);
		}

		@Override
		public void dismissOption(int positon) {
			switch (positon) {
			case FIRSTITEM:
				mhidepositon = FIRSTITEM;
				mpopFirstImgV.setBackgroundResource(R.drawable.chat_menu_icon_down);
				break;
			case SECONDITEM:
				mhidepositon = SECONDITEM;
				mpopSecondImgV.setBackgroundResource(R.drawable.chat_menu_icon_down);
				break;
			case THIRDITEM:
				mhidepositon = THIRDITEM;
				mpopthirdImgV.setBackgroundResource(R.drawable.chat_menu_icon_down);
				break;
			}
			handler.postDelayed(handlerInit, DELAYMILLIS);
		}

		@Override
		public void showOption(int positon) {
			switch (positon) {
			case FIRSTITEM:
				mpopFirstImgV.setBackgroundResource(R.drawable.chat_menu_icon_up);
				break;
			case SECONDITEM:
				mpopSecondImgV.setBackgroundResource(R.drawable.chat_menu_icon_up);
				break;
			case THIRDITEM:
				mpopthirdImgV.setBackgroundResource(R.drawable.chat_menu_icon_up);
				break;
			}
		}
	};

	private Runnable handlerInit = new Runnable() {

		@Override
		public void run() {
			mhidepositon = INTIITEMVALUE;
		}
	};

	@Override
	public void onClick(View v) {
		// The popup is built here only if showMenuByList has not built one; with no buttons this
		// returns before any id check, so the switch button is also ignored then.
		if (mpopSelectView == null) {
			if ((mMenubtnlist == null) || (mMenubtnlist.isEmpty())) {
				return;
			}
			mpopSelectView = new PspMenuView(getActivity(), mMenubtnlist, mcallback);
		}
		// Cancels a pending handlerInit so mhidepositon keeps the value set by a dismissal from
		// this same tap while it is compared below.
		handler.removeCallbacks(handlerInit);
		int id = v.getId();
		if (id == R.id.chat_pop_frist_item_rl) {
			// Same button whose popup was just dismissed: treat the tap as a close and clear the
			// marker instead of showing the popup again.
			if ((mhidepositon == mpositon) && (mpositon == FIRSTITEM)) {
				mhidepositon = INTIITEMVALUE;
				mpositon = FIRSTITEM;
			} else {
				mpositon = FIRSTITEM;
				mpopSelectView.setAnchor(mpopFirstItem, 0);
				mpopSelectView.showLikePopDownSelection();
			}
		} else if (id == R.id.chat_pop_second_item_rl) {
			if ((mhidepositon == mpositon) && (mpositon == SECONDITEM)) {
				mhidepositon = INTIITEMVALUE;
				mpositon = SECONDITEM;
			} else {
				mpositon = SECONDITEM;
				mpopSelectView.setAnchor(mpopSecondItem, 1);
				mpopSelectView.showLikePopDownSelection();
			}
		} else if (id == R.id.chat_pop_third_item_rl) {
			if ((mhidepositon == mpositon) && (mpositon == THIRDITEM)) {
				mhidepositon = INTIITEMVALUE;
				mpositon = THIRDITEM;
			} else {
				mpositon = THIRDITEM;
				mpopSelectView.setAnchor(mpopthirdItem, 2);
				mpopSelectView.showLikePopDownSelection();
			}
		} else if (id == R.id.chat_pub_num_lv_switch) {
			if (mpubNumBottomCallBack != null) {
				mpubNumBottomCallBack.onClickSwitchBtn();
			}
		}
	}
	
	public void getInfoByItemOnclick(PublicNumberMenuButton pspMenuInfo){
		// Created lazily with one thread, so picks run one at a time in submission order; a
		// rejected submission is only logged and that pick is lost.
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
		}
		try {
			mExecutorService.submit(new GetInfoTask(pspMenuInfo));
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
		}
	
	}

	private final class GetInfoTask implements Runnable {
		private PublicNumberMenuButton mpspMenuInfo;

		private GetInfoTask(PublicNumberMenuButton pspMenuInfo) {
			mpspMenuInfo = pspMenuInfo;
		}

		@Override
		public void run() {
			// Drops a HIDE left by an earlier pick so the strip stays a full 2000 ms after this
			// one. Example: picks at t=0 and t=1500 ms hide the strip at t=3500, not t=2000.
			handler.removeMessages(HIDE);
			handler.sendEmptyMessage(SHOW);
			Message msg = handler.obtainMessage();
			msg.what = HIDE;
			handler.sendMessageDelayed(msg, SHOWLOADTIEM);
			dealMenuSubbuttonOnClick(mpspMenuInfo);
		}
	}

	/**
	 * Without a host listener the list is null, which sends showMenuByList to its empty branch.
	 */
	private void getMenuFromDB() {
		if (mpubNumBottomCallBack != null) {
			PublicNumberMenuInfo menuInfo = mpubNumBottomCallBack.getMenu();
			showMenuByList(menuInfo.getMenuBottons());
		} else {
			showMenuByList(null);
		}
	}

	/**
	 * Replaces the button list. One or two buttons show that many items, and three or more show
	 * three, so buttons past the third never appear in the bar. The popup is rebuilt so it
	 * reflects the new list. A null or empty list instead asks the host to switch via
	 * onClickSwitchBtn.
	 */
	public void showMenuByList(ArrayList<PublicNumberMenuButton> buttons) {
		mMenubtnlist = buttons;
		if ((mMenubtnlist != null) && (!mMenubtnlist.isEmpty())) {
			int size = mMenubtnlist.size();
			switch (size) {
			case 1:
				mpopFirstItem.setVisibility(View.VISIBLE);
				mpopSecondItem.setVisibility(View.GONE);
				mpopthirdItem.setVisibility(View.GONE);
				PublicNumberMenuButton mpspmenubtn = mMenubtnlist.get(FIRSTITEM);

				showView(mpspmenubtn, mpopFirsttv, mpopFirstImgV);

				break;
			case 2:
				mpopFirstItem.setVisibility(View.VISIBLE);
				mpopSecondItem.setVisibility(View.VISIBLE);
				mpopthirdItem.setVisibility(View.GONE);
				PublicNumberMenuButton mpspmenubtn1 = mMenubtnlist.get(FIRSTITEM);
				showView(mpspmenubtn1, mpopFirsttv, mpopFirstImgV);
				PublicNumberMenuButton mpspmenubtn2 = mMenubtnlist.get(SECONDITEM);
				showView(mpspmenubtn2, mpopSecondtv, mpopSecondImgV);
				break;
			default:
				mpopFirstItem.setVisibility(View.VISIBLE);
				mpopSecondItem.setVisibility(View.VISIBLE);
				mpopthirdItem.setVisibility(View.VISIBLE);
				PublicNumberMenuButton mpspmenubtn4 = mMenubtnlist.get(FIRSTITEM);
				showView(mpspmenubtn4, mpopFirsttv, mpopFirstImgV);
				PublicNumberMenuButton mpspmenubtn5 = mMenubtnlist.get(SECONDITEM);
				showView(mpspmenubtn5, mpopSecondtv, mpopSecondImgV);
				PublicNumberMenuButton mpspmenubtn6 = mMenubtnlist.get(THIRDITEM);
				showView(mpspmenubtn6, mpopthirdtv, mpopthirdImgV);
				break;
			}
			if (mpopSelectView != null) {
				mpopSelectView.dismiss();
			}
			mpopSelectView = new PspMenuView(getActivity(), mMenubtnlist, mcallback);
		} else {
			if (mpubNumBottomCallBack != null) {
				mpubNumBottomCallBack.onClickSwitchBtn();
			}
		}
	}

	/**
	 * The arrow icon appears only for buttons that have sub-buttons, i.e. those whose tap opens a
	 * list.
	 */
	private void showView(PublicNumberMenuButton mpspmenubtn, TextView tv, ImageView imgv) {
		tv.setText(mpspmenubtn.name);
		if (mpspmenubtn.hasSubButton()) {
			imgv.setVisibility(View.VISIBLE);
		} else {
			imgv.setVisibility(View.GONE);
		}
	}

	private void dealMenuSubbuttonOnClick(PublicNumberMenuButton mpspMenuInfo) {
		// "click" sends an event message built from the button's type and key, but only when a
		// data supplier was obtained in onAttach; otherwise nothing is sent and the strip waits
		// for its delayed HIDE. "view" appends the local sid and uid to the URL, opens it and
		// hides the strip at once. Other types do nothing.
		if (mpspMenuInfo.type.equals("click")) {
			if (mDataSupplier != null) {
				String data = XmlMessageAnalyser.createEventMessage(mpspMenuInfo.type, mpspMenuInfo.key);
				SendMessageUtil.sendMessage(6, data, null, 0, mDataSupplier);
			}
		} else if (mpspMenuInfo.type.equals("view")) {
			String mCovUrl = PublicNumberController.appendSidUidToUrl(mpspMenuInfo.url,
					ApplicationVariable.INSTANCE.getLocalSid(),
							ChatInterfaceImpl.INSTANCE.chatCallOtherModel.getOapUid()+"");
			ChatViewUtil.openWebView(getActivity(),mCovUrl);
			handler.sendEmptyMessage(HIDE);
		}
	}

	@Override
	public void onDestroy() {
		// shutdown stops new submissions but lets a queued or running GetInfoTask finish; nulling
		// the field makes a later pick create a fresh executor.
		if (mExecutorService != null) {
			mExecutorService.shutdown();
			mExecutorService = null;
		}
		super.onDestroy();
	}
}
