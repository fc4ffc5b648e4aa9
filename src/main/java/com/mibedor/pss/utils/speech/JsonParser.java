package com.mibedor.pss.utils.speech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the words out of a dictation result: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"word"}]}]}.
 */
public class JsonParser {

    /** The first candidate of each word, joined; "" when the JSON cannot be read. */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
