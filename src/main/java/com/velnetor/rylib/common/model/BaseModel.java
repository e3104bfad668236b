package com.velnetor.rylib.common.model;

import org.json.JSONObject;

/**
 * A wallet server reply: "respstat" is "0000" when the request was carried out, otherwise
 * "respmsg" says why not; json is the whole reply, for the values each request answers.
 */
public class BaseModel {

    public final String respstat;
    public final String respmsg;
    public final JSONObject json;

    public BaseModel(JSONObject json) {
        this.json = json;
        // optString reads a missing field as "", so a reply without respstat is a failure with an
        // empty message.
        respstat = json.optString("respstat");
        respmsg = json.optString("respmsg");
    }

    public boolean isSuccess() {
        return "0000".equals(respstat);
    }
}
