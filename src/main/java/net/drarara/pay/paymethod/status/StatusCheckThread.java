/*
 * Queries the server for an order's payment state off the calling thread and reports the outcome
 * through PayResultNotifier. It reads the domain and signing key from string resources, signs ver,
 * business_no and a nonce, and sends a GET. It then checks the returned result text against the
 * returned sign and maps the parsed JSON to a status. Every path, including an exception, ends in
 * a notification.
 */
package net.drarara.pay.paymethod.status;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.drarara.pay.PayResultNotifier;
import net.drarara.pay.common.NCPPayResultStatus;
import net.drarara.pay.util.HttpRequester;
import net.drarara.pay.util.NonceUtil;
import net.drarara.pay.util.PaySigner;
import net.drarara.pay.util.ResourceIds;

final class StatusCheckThread extends Thread
{
	/**
	 * Shared with PayStatusChecker, whose fields are read here, so they must be set before
	 * start(), as startCheck does.
	 */
	final PayStatusChecker checker;

	StatusCheckThread(PayStatusChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public final void run()
	{
		try
		{
			String domain = this.checker.context.getResources().getString(ResourceIds.getStringId(this.checker.context, "xq_drarara_pay_domain"));
			Log.d("xq_drarara_pay", "PayResult,domain--->" + domain);

			String key = this.checker.context.getResources().getString(ResourceIds.getStringId(this.checker.context, "xq_drarara_pay_key"));
			Log.d("xq_drarara_pay", "PayResult,web key--->***");

			String ver = "10.0";
			String norce_str = NonceUtil.createNonce();

			Map<String, String> parms = new HashMap<String, String>();
			parms.put("ver", ver);
			parms.put("business_no", this.checker.businessNo);
			parms.put("norce_str", norce_str);
			
			// The signature covers only these three entries, so the query string must carry the
			// same values, with sign appended last.
			String sign = PaySigner.signParams(parms, key);

			StringBuilder addressBuilde = new StringBuilder(domain).append("/query_order_by_businessno?")
					.append("ver="+ver)
					.append("&business_no="+ this.checker.businessNo)
					.append("&norce_str=" + norce_str)
					.append("&sign=" + sign);
			
			String address = addressBuilde.toString();
			Log.d("xq_drarara_pay", "PayResult,核对支付状态接口url--->" + address);

			// A null map counts as a failed request and is reported as CHECKBUSINESS_ERROR.
			Map resultMap = HttpRequester.get(address);

			if (resultMap != null) {
				String return_sign = (String) resultMap.get("sign");
				String resultStr = (String) resultMap.get("result");

				boolean isSignCheckOK = false;

				// The server's sign must equal the result text signed with the same key; a missing
				// sign or result leaves the flag false and yields CHECKBUSINESS_FORBIDDEN.
				if ((return_sign != null) && (resultStr != null)
						&& (return_sign.equals(PaySigner.signText(resultStr, key)))) {
					isSignCheckOK = true;
				}
				Log.d("xq_drarara_pay",
						"PayResult,核对支付状态接口result--->" + resultStr);
				JSONObject resultJO = JSONObject.parseObject(resultStr);

				if (isSignCheckOK) {
					if (resultJO == null) {
						PayResultNotifier.notifyResult(checker.context, NCPPayResultStatus.CHECKBUSINESS_ERROR,
								null);
					} else if (resultJO.getString("code").equals("success")) {
						// Adds the request version and the caller's app_id and acccode to the
						// payload passed on.
						resultJO.put("ver", ver);
						resultJO.put("app_id", checker.appId);
						resultJO.put("acccode", checker.accCode);

						// For H5, an order_status of 1 or 2 counts as SUCCESS and anything else as
						// H5PAY_ERROR; otherwise a code of success alone reports SUCCESS.
						if (this.checker.isH5) {
							String order_status = resultJO.getString("order_status");
							if (("1".equals(order_status)) || ("2".equals(order_status)))
								PayResultNotifier.notifyResult(this.checker.context, NCPPayResultStatus.SUCCESS, 
										resultJO.toJSONString());
							else {
								PayResultNotifier.notifyResult(this.checker.context, NCPPayResultStatus.H5PAY_ERROR,
										resultJO.toJSONString());
							}
						} else {
							PayResultNotifier.notifyResult(this.checker.context, NCPPayResultStatus.SUCCESS,
									resultJO.toJSONString());
						}
					} else {
						// Any other code passes on the server's msg text instead of the JSON.
						PayResultNotifier.notifyMessage(this.checker.context,
								NCPPayResultStatus.CHECKBUSINESS_ERROR_SERVER, resultJO.getString("msg"));
					}

				} else
					PayResultNotifier.notifyResult(checker.context, NCPPayResultStatus.CHECKBUSINESS_FORBIDDEN,
							null);
			}
			else {
				PayResultNotifier.notifyResult(this.checker.context, NCPPayResultStatus.CHECKBUSINESS_ERROR, null);
			}
		} catch (Exception e) {
			Log.d("xq_drarara_pay",
					"PayResult,核对支付状态接口发生异常--->" + e.getMessage());
			e.printStackTrace();
			// Any exception, such as a missing resource or a parse failure, is reported as
			// CHECKBUSINESS_EXCEPTION.
			PayResultNotifier.notifyResult(this.checker.context, NCPPayResultStatus.CHECKBUSINESS_EXCEPTION, null);
		}
	}
}
