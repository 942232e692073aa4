/*
 * Wraps in-memory bodies in Apache HttpResponse objects and checks Response. A gzip-encoded body
 * is inflated and decoded as UTF-8, and can be read as text and then as JSON. A body that is not
 * JSON raises ResponseException carrying the HTTP status.
 */
package com.common.android.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTest {

    /**
     * Sets Content-Encoding only when one is given, so a null encoding gives a plain body.
     */
    private static HttpResponse response(int status, byte[] body, String encoding) {
        HttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
        ByteArrayEntity entity = new ByteArrayEntity(body);
        if (encoding != null) {
            entity.setContentEncoding(encoding);
        }
        r.setEntity(entity);
        return r;
    }

    @Test
    public void gzipBodyIsReadOnceAndGivenAsTextAndJson() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        // The name is two Chinese characters written as escapes, so the check covers multi-byte
        // UTF-8 after inflating.
        gz.write("{\"uid\":7,\"name\":\"\u5f20\u4e09\"}".getBytes("UTF-8"));
        gz.close();
        Response res = new Response(response(200, bos.toByteArray(), "gzip"));

        // The same Response is read twice, first as text and then as JSON, and both reads must
        // give the decoded content.
        assertEquals("{\"uid\":7,\"name\":\"\u5f20\u4e09\"}", res.asString());
        JSONObject json = res.asJSONObject();
        assertEquals(7, json.getInt("uid"));
        assertEquals("\u5f20\u4e09", json.getString("name"));
    }

    @Test
    public void bodyThatIsNotJsonGivesResponseExceptionWithTheStatus() throws Exception {
        Response res = new Response(response(200, "<html>".getBytes("UTF-8"), null));
        try {
            res.asJSONObject();
            fail();
        } catch (ResponseException e) {
            // The exception carries the response's status, 200 here, even though the failure lay
            // in parsing the body.
            assertEquals(200, e.getStatusCode());
        }
    }
}
