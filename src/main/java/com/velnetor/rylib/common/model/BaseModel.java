package com.velnetor.rylib.common.model;

import org.json.JSONObject;

/**
 * A wallet server reply: "respstat" is "0000" when the request was carried out, otherwise
 * "respmsg" says why not.
 */
public class BaseModel {

    public final String respstat;
    public final String respmsg;

    public BaseModel(JSONObject json) {
        respstat = json.optString("respstat");
        respmsg = json.optString("respmsg");
    }

    public boolean isSuccess() {
        return "0000".equals(respstat);
    }
}
