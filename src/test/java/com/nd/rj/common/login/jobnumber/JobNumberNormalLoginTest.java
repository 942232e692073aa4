/*
 * Checks how JobNumberNormalLogin turns request parameters into a JSON body and how
 * resolveBusinessResponse sorts a JSON reply into success, incomplete success or failure. Each
 * outcome carries its own response object.
 */
package com.nd.rj.common.login.jobnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;
import com.product.android.business.config.Configuration;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The job-number login request body and the reading of its reply.
 */
public class JobNumberNormalLoginTest {

    @Test
    public void requestCarriesAccountPasswordAndDefaultUnit() throws Exception {
        JobNumberNormalLogin.NormalLoginRequestParams params = new JobNumberNormalLogin.NormalLoginRequestParams();
        params.mAccount = "20230001";
        params.mPassword = "secret";
        params.mCaptcha = "ab12";
        params.mUnitId = 9;
        // The request is valid once account, password, captcha and unit are all set.
        assertTrue(params.isObjectValid());

        JSONObject body = params.doConvert();
        assertEquals("20230001", body.getString("account"));
        assertEquals("secret", body.getString("password"));
        // The encrypt and flag fields are always sent as 1, whatever the parameters hold.
        assertEquals(1, body.getInt("encrypt"));
        assertEquals(1, body.getInt("flag"));
        assertEquals("ab12", body.getString("imgcode"));
        // an account without '@' is sent with the default unit
        assertEquals(Configuration.DEFAULTUNITID, body.getInt("unitid"));
        assertFalse(body.has("blowfish"));

        // With an '@' in the account, the body takes its unitid from mUnitId, here 9.
        params.mAccount = "teacher@school";
        assertEquals(9, params.doConvert().getInt("unitid"));

        // An empty password makes the request invalid.
        params.mPassword = "";
        assertFalse(params.isObjectValid());
    }

    @Test
    public void replyWithSidAndTypeIsASuccess() throws Exception {
        // The bind_uap_account field of the reply is read into mBind99Account.
        ResolvedBusinessResponse res = new JobNumberNormalLogin().resolveBusinessResponse(new JSONObject(
                "{\"uid\":1001,\"sid\":\"abc\",\"unitid\":55,\"type\":1,\"ticket\":\"t1\",\"bind_uap_account\":\"x@y\"}"));
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, res.getResolvedResult());
        JobNumberNormalLogin.NormalLoginSuccessResponse ok =
                (JobNumberNormalLogin.NormalLoginSuccessResponse) res.getBusinessResponseObj();
        assertEquals(1001L, ok.mUid);
        assertEquals("abc", ok.mSid);
        assertEquals(55, ok.mUnitId);
        assertEquals("t1", ok.mTicket);
        assertEquals("x@y", ok.mBind99Account);

        // A sid alone, without uid, unitid or type, still counts as a business success, but the
        // content is reported as failed.
        res = new JobNumberNormalLogin().resolveBusinessResponse(new JSONObject("{\"sid\":\"abc\"}"));
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_SUCCESS_CONTENT_FAIL,
                res.getResolvedResult());
    }

    @Test
    public void replyWithoutSidIsAFailureThatMayAskForCaptcha() throws Exception {
        // With no sid the reply is a failure: msg becomes the error message, and needchkcode 1
        // sets mIsNeedCaptcha.
        ResolvedBusinessResponse res = new JobNumberNormalLogin().resolveBusinessResponse(
                new JSONObject("{\"msg\":\"密码错误\",\"needchkcode\":1}"));
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, res.getResolvedResult());
        JobNumberNormalLogin.NormalLoginFailedResponse fail =
                (JobNumberNormalLogin.NormalLoginFailedResponse) res.getBusinessResponseObj();
        assertEquals("密码错误", fail.mErrorMsg);
        assertTrue(fail.mIsNeedCaptcha);
    }
}
