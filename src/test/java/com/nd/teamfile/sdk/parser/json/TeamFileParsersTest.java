/*
 * Feeds JSON built from string literals straight to the team file parsers and checks the typed
 * objects they return, with no server involved. One sample file record is reused, and edited by
 * text replacement into a second record that carries the optional uid and cflag fields, so both
 * their defaults and their set values are checked. Each test ends by feeding a body that lacks a
 * required field and expects a JSONException.
 */
package com.nd.teamfile.sdk.parser.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nd.teamfile.Env;
import com.nd.teamfile.sdk.type.FileInfo;
import com.nd.teamfile.sdk.type.FileInfoList;
import com.nd.teamfile.sdk.type.ServerCapacity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The team file server's replies as the parsers read them: a file list as an array or under
 * "files", capacity, user and error bodies; required fields missing fail the parse.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamFileParsersTest {

    /**
     * A file record the parser accepts. Later records are made from it by text replacement, so
     * renaming its keys also changes those records.
     */
    private static final String FILE = "{\"fid\":\"f1\",\"name\":\"a.doc\",\"ctime\":1400000000,"
            + "\"size\":2048,\"md5\":\"m\",\"sha1\":\"s\"}";

    @Test
    public void fileListsFromArrayOrFilesKeyTakeTheCurrentGroup() throws JSONException {
        // Env.gid is static state; the parser copies it onto every FileInfo, which is why getGid
        // reads back 77. It stays set after the test.
        Env.gid = 77;
        // The second element swaps f1 for f2 and replaces the closing brace so that uid 5 and
        // cflag 1 are appended; FILE has only that one closing brace.
        FileInfoList list = new FileInfoListParser().parse(new JSONArray("[" + FILE + ","
                + FILE.replace("f1", "f2").replace("}", ",\"uid\":5,\"cflag\":1}") + "]"));
        assertEquals(2, list.size());
        FileInfo first = list.get(0);
        assertEquals("f1", first.getId());
        assertEquals(2048, first.getSize());
        // The first record has no uid or cflag, so creator uid and state fall back to 0; the
        // second shows uid feeding the creator uid and cflag feeding the state.
        assertEquals(0, first.getCreaterUid());
        assertEquals(0, first.getState());
        assertEquals(77, first.getGid());
        assertEquals(5, list.get(1).getCreaterUid());
        assertEquals(1, list.get(1).getState());

        // parseServerData takes the wrapping object and reads the list from its "files" array.
        assertEquals(1, new FileInfoListParser().parseServerData(
                new JSONObject("{\"files\":[" + FILE + "]}")).size());
        try {
            // A record with only fid must throw rather than give a partial FileInfo.
            new FileInfoListParser().parse(new JSONArray("[{\"fid\":\"x\"}]"));
            fail("a file without name must not parse");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void capacityUserAndErrorBodies() throws JSONException {
        ServerCapacity c = new CapacityParser().parse(
                new JSONObject("{\"capacity\":1000,\"usedsize\":250,\"filenum\":3}"));
        assertEquals(1000, c.getCapacity());
        assertEquals(250, c.getUsedSize());
        assertEquals(3, c.getFileCount());

        // Only the name is checked; uid 9 is parsed but not asserted.
        assertEquals("Li", new UserParser().parse(new JSONObject("{\"uid\":9,\"username\":\"Li\"}")).getName());
        assertEquals("exists", new ErrMsgParser().parse(new JSONObject("{\"msg\":\"exists\"}")).getMsg());
        try {
            // A capacity body with usedsize and filenum absent must throw.
            new CapacityParser().parse(new JSONObject("{\"capacity\":1000}"));
            fail("capacity without usedsize must not parse");
        } catch (JSONException expected) {
        }
    }
}
