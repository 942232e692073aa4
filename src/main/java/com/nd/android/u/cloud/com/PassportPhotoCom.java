/*
 * Fetches one student's passport photo URL and update time from the OA service with a GET
 * authorised by the current session id. It returns null when the reply array is empty or when any
 * HTTP, response or JSON error occurs.
 */
package com.nd.android.u.cloud.com;

import com.common.android.utils.http.HttpComExt;
import com.common.android.utils.http.HttpException;
import com.common.android.utils.http.ResponseException;
import com.nd.android.u.contact.dataStructure.PassportPhoto;
import com.product.android.business.ApplicationVariable;
import com.product.android.business.config.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassportPhotoCom {
    private static final String STUDENT_PASSPORTPHOTO = "/v2/api/student/papersurl";
    
    public PassportPhoto getStudentPassportPhoto(long uid, String size, long updatetime) {
        StringBuilder sb = new StringBuilder();
        sb.append(Configuration.getOAServiceUrl()).append(STUDENT_PASSPORTPHOTO)
            .append("?uids=").append(uid).append("&size=").append(size)
            .append("&updatetime=").append(updatetime);
        HttpComExt oapApi = new HttpComExt();
        oapApi.setSid(ApplicationVariable.INSTANCE.getSid());
        try {
            JSONArray ret = oapApi.get(sb.toString()).asJSONArray();
            if (ret != null && ret.length()>0) {
                PassportPhoto ppp = new PassportPhoto();
                // Only the first array element is used; optString and optLong give an empty string
                // and 0 when a field is missing.
                JSONObject one = ret.getJSONObject(0);
                ppp.uid = uid;
                ppp.url = one.optString("url");
                ppp.updateTime = one.optLong("updatetime");
                return ppp;
            }
        } catch (ResponseException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
