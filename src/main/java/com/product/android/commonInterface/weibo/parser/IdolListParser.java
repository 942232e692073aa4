/*
 * Converts between a JSON array of followed-user entries and a list of Idol objects, passing each
 * element to IdolParser in both directions. A null array gives an empty IdolList rather than an
 * error.
 */
package com.product.android.commonInterface.weibo.parser;

import com.common.android.utils.parser.AbstractArrayParser;
import com.product.android.commonInterface.weibo.Idol;
import com.product.android.commonInterface.weibo.IdolList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 关注列表json解析
 * 
 */
public class IdolListParser extends AbstractArrayParser<Idol>
{

  @Override
  public IdolList parse(JSONArray array) throws JSONException
  {
    IdolList iList = new IdolList();

    if (array != null)
    {
      IdolParser parser = new IdolParser();
      // A non-object element makes getJSONObject throw JSONException, which aborts the whole
      // parse.
      for (int i = 0; i < array.length(); i++)
      {
        Idol idol = parser.parse(array.getJSONObject(i));
        iList.add(idol);
      }
    }
    return iList;
  }

  @Override
  public JSONArray toJSONArray(List<Idol> group) throws JSONException
  {
    JSONArray jsonArray = new JSONArray();
    IdolParser attachParser = new IdolParser();
    for (Idol item : group)
    {
      jsonArray.put(attachParser.toJSONObject(item));
    }

    return jsonArray;
  }
}
