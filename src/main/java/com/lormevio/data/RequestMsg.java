package com.lormevio.data;

import org.json.JSONObject;

/**
 * One server answer: the envelope's code, desc and updateTime, and the whole envelope as result.
 * A call that fails before an answer has code -1 and no result.
 */
public class RequestMsg {
    private final int code;
    private final String desc;
    private final String updateTime;
    private final JSONObject result;

    public RequestMsg(int code, String desc, String updateTime, JSONObject result) {
        this.code = code;
        this.desc = desc;
        this.updateTime = updateTime;
        this.result = result;
    }

    public static RequestMsg fromEnvelope(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return new RequestMsg(json.optInt("code", -1), json.optString("desc", null), json.optString("updateTime", null), json);
        } catch (Exception e) {
            return failure();
        }
    }

    public static RequestMsg failure() {
        return new RequestMsg(-1, null, null, null);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public JSONObject getResult() {
        return result;
    }
}
