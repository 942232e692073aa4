package net.drarara.pay.paymethod;

import android.os.Handler;
import android.os.Message;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;

final class MHBPayHandler extends Handler{
	final MHBPay mhbPay;
	
	MHBPayHandler(MHBPay pay) {
		mhbPay=pay;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 622890 leads to the result check, anything else is reported as a payment error
		case 622890:
			mhbPay.payWithSavedParams(mhbPay.context,mhbPay.businessNo);
			break;
		default:
			PayResultNotifier.notifyResult(mhbPay.context, NCPPayResultStatus.PAY_ERROR,null);
			break;
		}
	}

}
