/*
 * Uses ReqUserCheck as a concrete server interface and passes raw HTTP replies to resolveResponse.
 * It checks how a body that is not JSON and a JSON body with a message are each classified.
 */
package com.nd.rj.common.serverinterfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.rj.common.login.jobnumber.ReqUserCheck;

import org.junit.Test;

/**
 * How a server interface reads an error reply.
 */
public class AbstractServerInterfaceImplTest {

    @Test
    public void replyThatIsNotJsonResolvesToAnEmptyFailure() {
        // A 502 with an HTML body cannot be parsed, so the result is a content failure with no
        // response object.
        ResolvedBusinessResponse res = new ReqUserCheck().resolveResponse(
                new OriginalHttpResponse(502, "<html>Bad Gateway</html>"));
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL_CONTENT_FAIL,
                res.getResolvedResult());
        assertNull(res.getBusinessResponseObj());
    }

    @Test
    public void replyWithMessageResolvesToABusinessFailure() {
        // A 403 whose JSON has msg is a business failure, and the message is carried in
        // UserCheckFailedResponse.
        ResolvedBusinessResponse res = new ReqUserCheck().resolveResponse(
                new OriginalHttpResponse(403, "{\"msg\":\"会话已过期\"}"));
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, res.getResolvedResult());
        assertEquals("会话已过期", ((ReqUserCheck.UserCheckFailedResponse) res.getBusinessResponseObj()).mErrorMsg);
    }
}
