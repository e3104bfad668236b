package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

public class UserInfo2 extends BaseModel {

    public UserInfo2(JSONObject json) {
        super(json);
    }
}
