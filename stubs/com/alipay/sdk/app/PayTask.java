// Stand-in for the Alipay payment SDK (a billing service, not available here): it takes no payment and answers that the user cancelled, unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** 用户取消 */
    private static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";
    private static String sAnswer = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** 只由测试调用：下一次支付的应答 */
    public static void setAnswerForTest(String answer) {
        sAnswer = answer == null ? CANCELLED : answer;
    }

    /**
     * Ignores both arguments and shows no Alipay UI; returns the set answer at once.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return sAnswer;
    }
}
