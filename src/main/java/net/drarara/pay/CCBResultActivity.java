/*
 * Receives a payment result as a query-style string in the CCBPARAM extra and converts it to a
 * JSON object. It rebroadcasts the result to this app's own package under action_ccb_pay_result
 * and then closes at once. For example, "a=1&b=x=y" becomes {"a":"1","b":"x=y"}. An empty or
 * missing extra is forwarded unchanged.
 */
package net.drarara.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.drarara.pay.util.PayLog;

/**
 * 建行龙支付结果回跳界面
 */
public class CCBResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String dataStr = getIntent().getStringExtra("CCBPARAM");
        PayLog.log("CCBResultActivity", "进入建行龙支付接收结果界面："+dataStr);
        if(!TextUtils.isEmpty(dataStr)){
            JSONObject result = new JSONObject();
            String[] spData = dataStr.split("&");
            if(spData!=null){
                for(String item : spData){
                    String[] itemData = item.split("=", 2);
                    // Pairs without an "=" are dropped; only the first "=" separates key from value.
                    if(itemData.length==2){
                        result.put(itemData[0], itemData[1]);
                    }
                }
            }
            // The broadcast carries this JSON text instead of the raw string only when the extra
            // was non-empty.
            dataStr = result.toJSONString();
            PayLog.log("CCBResultActivity", "转换结果json："+dataStr);
        }
        PayLog.log("CCBResultActivity", "发送广播：action_ccb_pay_result");
        Intent actionIntent = new Intent("action_ccb_pay_result");
        actionIntent.putExtra("arg_ccb_pay_data", dataStr);
        // setPackage limits delivery to receivers inside this app's package.
        actionIntent.setPackage(getPackageName());
        sendBroadcast(actionIntent);
        PayLog.log("CCBResultActivity", "关闭窗口");
        this.finish();
    }
}
