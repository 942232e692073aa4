/*
 * Dialog that shows the details of one owned item and offers a use/open action and a give action.
 * The constructor sets the layout, finds both buttons and attaches one shared click listener.
 * setData must be called before showing the dialog: it stores the item, resolves its property from
 * BackpackSystemData and its ItemType, and fills the views. The use button starts the flower or
 * raffle screens directly, and for other types delegates to an ItemProcess picked by type. The
 * give button passes the item id to that process's doGive and closes the dialog.
 */
package com.nd.android.backpacksystem.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.backpacksystem.R;
import com.nd.android.backpacksystem.commonInterfaceImpl.BackpackCallOtherModel;
import com.nd.android.backpacksystem.data.BackpackSystemData;
import com.nd.android.backpacksystem.data.BaseItemProperty;
import com.nd.android.backpacksystem.data.EmptyProcess;
import com.nd.android.backpacksystem.data.FlowersProcess;
import com.nd.android.backpacksystem.data.GiftsProcess;
import com.nd.android.backpacksystem.data.ItemProcess;
import com.nd.android.backpacksystem.data.ItemType;
import com.nd.android.backpacksystem.data.MyItems;
import com.nd.android.backpacksystem.data.RaffleTicketsProcess;
import com.nd.android.backpacksystem.data.StocksProcess;
import com.nd.android.backpacksystem.helper.DisplayUtil;
import com.nd.android.backpacksystem.listener.DialogCallBack;
import com.nd.android.backpacksystem.serverinterface.impl.AbstractUseItem;

/**
 * 礼物详情界面
 */
public class DlgMyGift extends Dialog {
	private Activity mActivity;
	private Button mBtnUseGift;
	private Button mBtnSendGift;
	private DialogCallBack mDialogCallBack;
	private MyItems mMyGiftInfo;

	private BaseItemProperty mItemProperty;
	private ItemType mItemType;

	private TextView mSourceTv;
    
	public DlgMyGift(Activity activity, int theme, DialogCallBack dialogCallBack) {
		super(activity, theme);
		// The content view is set before initView, because Dialog.findViewById searches the
		// content view.
		setContentView(R.layout.dlg_my_gift);

        mActivity = activity;
        mDialogCallBack = dialogCallBack;

		initView();
		initEvent();
	}

	/**
	 * 重置数据
	 */
	public void setData(MyItems info)
	{
		mMyGiftInfo = info;
		mItemProperty = BackpackSystemData.INSTANCE.getItemProperty(mMyGiftInfo.getItemTypeId());
		// The cached mItemType is what isFlowersType, isRaffleTickets and isStocksType compare
		// against, so it must be set before initData runs.
		mItemType = ItemType.valueToType(mItemProperty.getItemTypeId());
		initData();
	}
	
	/**
	 * 初始化View
	 */
	private void initView()	{
	    mBtnUseGift = (Button) findViewById(R.id.btnUseGift);
        mBtnSendGift = (Button) findViewById(R.id.btnSendGift);
	}


	/**
	 * 初始化数据
	 */
	private void initData()	{
		ImageView ivGiftImage = (ImageView) findViewById(R.id.ivGiftImage);
		// The placeholder icon is set first, so items with an empty icon URL show the default
		// icon.
		ivGiftImage.setImageResource(R.drawable.icon_gift_normal);
		if (!TextUtils.isEmpty(mItemProperty.getIconUrl())) {
			DisplayUtil.displayImage(mItemProperty.getIconUrl(), ivGiftImage);
		}

		TextView tvGiftName = (TextView) findViewById(R.id.tvGiftName);
		String strTemp =  mItemProperty.getName();
		if (!TextUtils.isEmpty(strTemp)) {
            tvGiftName.setText(strTemp);
        } else {
        	tvGiftName.setText("");
        }

        mSourceTv = (TextView) findViewById(R.id.tv_gift_src);
        // A null source string leaves the label showing whatever it held before.
        if (mMyGiftInfo != null && mMyGiftInfo.getSourceStr() != null) {
        	mSourceTv.setText(mMyGiftInfo.getSourceStr());
        }
        
		TextView tvGiftTotal = (TextView) findViewById(R.id.tvGiftTotal);
		// Unlike the list cell, any non-zero amount is shown in full, for example 1200 shows
		// "1200".
		if (mMyGiftInfo.getAmount() != 0) {
            tvGiftTotal.setVisibility(View.VISIBLE);
            tvGiftTotal.setText(String.valueOf(mMyGiftInfo.getAmount()));
        } else {
        	tvGiftTotal.setVisibility(View.INVISIBLE);
        }

		TextView tvGiftContent = (TextView) findViewById(R.id.tvGiftContent);
		strTemp = mItemProperty.getBrief();
		if (!TextUtils.isEmpty(strTemp)) {
		    tvGiftContent.setVisibility(View.VISIBLE);
			tvGiftContent.setText(strTemp);
		} else {
			// INVISIBLE keeps the layout space when there is no brief.
			tvGiftContent.setVisibility(View.INVISIBLE);
		}

		boolean isStock = isStocksType();
		//使用or开启按钮的表现
		if (isStock) {
            mBtnUseGift.setVisibility(View.GONE);
		} else {
            mBtnUseGift.setVisibility(View.VISIBLE);
		    if (isDoUse()) {
                mBtnUseGift.setText(R.string.use);
            } else {
                mBtnUseGift.setText(R.string.open);
            }
		}
		//赠送按钮的表现
		mBtnSendGift.setVisibility(View.VISIBLE);
		BaseItemProperty itemType = BackpackSystemData.INSTANCE.getItemProperty(mMyGiftInfo.getItemTypeId());
	    // Items flagged as not giftable hide the give button unless the item is in the white list.
	    // Stock items use GONE to collapse the space, and others use INVISIBLE to keep the
	    // button's place.
	    if (itemType != null && itemType.getExclusiveFlag() == BaseItemProperty.EXCLUSIVE_FLAG.CAN_NOT_GIVE) {
	        //不可赠与
	        if (!mMyGiftInfo.isInWhiteList()) {
                if (isStock) {
                    mBtnSendGift.setVisibility(View.GONE);
                } else {
	                mBtnSendGift.setVisibility(View.INVISIBLE);
                }
	        }
	    }
	}

	/**
	 * 初始化单击事件
	 */
	private void initEvent() {
		mBtnUseGift.setOnClickListener(onClick);
		mBtnSendGift.setOnClickListener(onClick);
	}


    /**
     * 物品是否会直接使用
     */
    private boolean isDoUse() {
        return isFlowersType() || isRaffleTickets();
    }
    
    /**
     * 是否为鲜花礼物
     */
    private boolean isFlowersType() {
        return ItemType.FLOWERS == mItemType;
    }
    
    /**
     * 是否为抽奖物品
     */
    private boolean isRaffleTickets() {
        return ItemType.RAFFLE_TICKETS == mItemType;
    }

    /**
     * 点击"使用"按钮
     */
    public void doUseGift() {
        // Flowers and raffle tickets start their activity and close the dialog. Other types call
        // doUse with the item id and the whole owned amount and pass mDialogCallBack, and the
        // dialog stays open.
        if (isDoUse()) {
            if (isFlowersType()) {
                // 鲜花需要直接启动发送鲜花的UI界面
                BackpackCallOtherModel.toFlowerTaskActivity(mActivity, mMyGiftInfo);
            }

            if (isRaffleTickets()) {
                BackpackCallOtherModel.toLotMainActivity(mActivity, mMyGiftInfo);
            }
            cancel();

        } else {
            AbstractUseItem.AbstractRequestParams itemInfo = new AbstractUseItem.AbstractRequestParams();
            itemInfo.mItemId = mMyGiftInfo.getItemId();
            itemInfo.mAmount = mMyGiftInfo.getAmount();
            getItemProcess().doUse(mActivity, itemInfo, mDialogCallBack);
        }
    }

    /**
     * 点击事件回调函数
     */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both buttons, so it dispatches on the clicked view's id.
			final int vId = v.getId();
			if (vId == R.id.btnUseGift) {
				doUseGift();
			} else if (vId == R.id.btnSendGift) {
				//赠送
				getItemProcess().doGive(mActivity, mMyGiftInfo.getItemId());
				// The dialog closes right after doGive returns.
				cancel();
			}
		}
	};

	//获得 物品类型对应的　 执行器
	private ItemProcess getItemProcess(){
	    // Maps FLOWERS, GIFTS, RAFFLE_TICKETS and HY_STOCK to their processes, and any other type
	    // to EmptyProcess. A new instance is created on every call.
	    ItemType itemType = ItemType.valueToType(mItemProperty.getItemTypeId());
	    return itemType == ItemType.FLOWERS ? new FlowersProcess()
	            : itemType == ItemType.GIFTS ? new GiftsProcess()
	                    : itemType == ItemType.RAFFLE_TICKETS ? new RaffleTicketsProcess()
	                            : itemType == ItemType.HY_STOCK ? new StocksProcess()
	                                    : new EmptyProcess();
	}

	/**
	 * 是否是股票类型
	 *
	 * @return true：是股票类型；false：不是股票类型
	 */
	private boolean isStocksType() {
		// Drives both hiding the use button and choosing GONE for a hidden give button.
		return ItemType.HY_STOCK == mItemType;
	}
}
