/*
 * Feeds raw replies to UpdateStudentInfo.resolveResponse and checks what reaches the shared
 * WelcomeInfo singleton. A code-200 reply whose info carries both the area code and the high
 * school code fills the codes, the counts and the friend list. A success that lacks either code is
 * still reported as a success but writes nothing. A non-200 code is reported as a business failure
 * and carries the server's message. tearDown clears WelcomeInfo so one test's data does not carry
 * into the next.
 */
package com.nd.android.u.cloud.activity.welcome.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.cloud.activity.welcome.FriendInfo;
import com.nd.android.u.cloud.activity.welcome.WelcomeInfo;
import com.nd.rj.common.serverinterfaces.OriginalHttpResponse;
import com.nd.rj.common.serverinterfaces.ResolvedBusinessResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The welcome guide's student info reply: a full reply fills what the guide shows (codes, counts,
 * the people to follow); a reply without both codes, or a refusal, leaves the guide's info alone.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateStudentInfoTest {

    @After
    public void tearDown() {
        WelcomeInfo.INSTANCE.clearData();
    }

    private static ResolvedBusinessResponse reply(String json) {
        // The HTTP status is 200 in every case; the business outcome comes from the "code" field
        // in the body.
        return new UpdateStudentInfo().resolveResponse(new OriginalHttpResponse(200, json));
    }

    @Test
    public void fullReplyFillsTheGuide() {
        ResolvedBusinessResponse result = reply("{\"code\":200,\"info\":{\"areacode\":\"350203\",\"highschoolcode\":\"S01\","
                + "\"classmatenum\":2,\"townsmennum\":0},\"data\":[{\"name\":\"Li\",\"relationship\":1,\"uid\":11},"
                + "\"not an object\",{\"name\":\"Wang\",\"relationship\":2,\"uid\":12}]}");

        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, result.getResolvedResult());
        WelcomeInfo info = WelcomeInfo.INSTANCE;
        assertEquals("350203", info.getAreaCode());
        assertEquals("S01", info.getHighSchoolCode());
        assertEquals(2, info.getClassmateNum());
        assertEquals(0, info.getTownsmennum());
        List<FriendInfo> friends = info.getData();
        assertEquals(2, friends.size());
        // Index 1 holds Wang because the skipped element leaves no gap in the list.
        assertEquals("Wang", friends.get(1).getName());
        assertEquals(2, friends.get(1).getRelationship());
        assertEquals(12, friends.get(1).getUid());
    }

    @Test
    public void replyWithoutBothCodesOrARefusalLeavesTheGuideAlone() {
        // Only areacode is present, so no field is stored, not even the area code the reply did
        // carry.
        ResolvedBusinessResponse result = reply("{\"code\":200,\"info\":{\"areacode\":\"350203\"},\"data\":[]}");
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.S_BUSINESS_SUCCESS, result.getResolvedResult());
        assertNull(WelcomeInfo.INSTANCE.getAreaCode());
        assertTrue(WelcomeInfo.INSTANCE.getData().isEmpty());

        result = reply("{\"code\":403,\"msg\":\"no such student\"}");
        assertEquals(ResolvedBusinessResponse.ResponseResolvedResult.F_BUSINESS_FAIL, result.getResolvedResult());
        // The failure object keeps the reply's "msg" text in mErrorMsg.
        assertEquals("no such student",
                ((UpdateStudentInfo.UpdateStudentInfoFailedResponse) result.getBusinessResponseObj()).mErrorMsg);
        assertNull(WelcomeInfo.INSTANCE.getHighSchoolCode());
    }
}
