/*
 * Merges two JSON objects into a new one without changing either input.
 */
package com.nortalor.tools;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HyJsonTool {

    //合并json，id相同的话，b会覆盖a
    public JSONObject mergeJson(JSONObject aJson, JSONObject bJson) {
        JSONObject mergedObj = new JSONObject();
        try {
            Iterator<String> i1 = aJson.keys();
            Iterator<String> i2 = bJson.keys();
            String tmp_key;
            while (i1.hasNext()) {
                tmp_key = i1.next();
                mergedObj.put(tmp_key, aJson.get(tmp_key));
            }
            while (i2.hasNext()) {
                tmp_key = i2.next();
                // Keys from b are written last, so b wins on a shared key, e.g. a {"x":1,"y":2}
                // and b {"y":3} give {"x":1,"y":3}.
                mergedObj.put(tmp_key, bJson.get(tmp_key));
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }

        return mergedObj;
    }
}
