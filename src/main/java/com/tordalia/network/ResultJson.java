package com.tordalia.network;

import org.json.JSONObject;

/** The raw reply: result code, note and the "detail" object (null when detail is not an object). */
public class ResultJson {
    public int result;
    public String resultNote;
    public JSONObject detail;

    public static ResultJson parse(String text) throws org.json.JSONException {
        JSONObject o = new JSONObject(text);
        ResultJson r = new ResultJson();
        r.result = o.optInt("result", -1);
        r.resultNote = o.optString("resultNote", "");
        r.detail = o.optJSONObject("detail");
        return r;
    }
}
