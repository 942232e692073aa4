/*
 * Maps a topic's tally JSON object (tid, exists and five counters) to a Tally and back. parse
 * reads the counters only when exists equals 1, while toJSONObject writes every field regardless
 * of exists. A null input or a null Tally gives an empty result of the matching type.
 */
package com.android.u.weibo.weibo.business.parser;

import com.android.u.weibo.weibo.business.bean.Tally;
import com.common.android.utils.parser.AbstractObjParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TallyParser extends AbstractObjParser<Tally> {

	@Override
	public Tally parse(JSONObject jo) throws JSONException {
		Tally tally = new Tally();
		
		if (jo != null) {
			tally.tid = jo.optLong("tid");
			tally.exists = jo.optInt("exists");
			// For exists = 0, only tid and exists are read, and the counters keep whatever values
			// a new Tally starts with.
			if (tally.exists == 1) {
				tally.praised = jo.optInt("praised");
				tally.replys = jo.optInt("replys");
				tally.forwards = jo.optInt("forwards");
				tally.praises = jo.optInt("praises");
				tally.glances = jo.optInt("glances");
			}
		}
		
		return tally;
	}

	@Override
	public JSONObject toJSONObject(Tally t) throws JSONException {
		JSONObject jo = new JSONObject();
		
		if (t != null) {
			jo.put("tid", t.tid);
			jo.put("exists", t.exists);
			// The counters are written even when exists is not 1, so they carry the unparsed
			// starting values in that case.
			jo.put("praised", t.praised);
			jo.put("replys", t.replys);
			jo.put("forwards", t.forwards);
			jo.put("praises", t.praises);
			jo.put("glances", t.glances);
		}
		
		return jo;
	}

}
