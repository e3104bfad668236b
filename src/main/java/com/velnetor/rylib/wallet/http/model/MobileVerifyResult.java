/*
 * Passes its JSON object straight to BaseModel's constructor and adds no fields or methods.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

public class MobileVerifyResult extends BaseModel {

    public MobileVerifyResult(JSONObject json) {
        super(json);
    }
}
