/*
 * Converts an org.json array to a list of Integer, giving an empty list for null input.
 */
package com.nordevik.tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HYGameJson {

    public static List<Integer> jsonArrayToIntList(JSONArray jArr) {
        List<Integer> lDatas = new ArrayList<Integer>();

        if (jArr == null) {
            return lDatas;
        }
        // A single try wraps the loop, so a non-integer element ends it and only the values read
        // before it are returned.
        try {
            for (int i = 0; i < jArr.length(); i++) {
                lDatas.add(jArr.getInt(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lDatas;
    }
}
