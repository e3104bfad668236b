/*
 * Passes its JSON object straight to BaseModel's constructor and adds nothing else.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

public class CityList extends BaseModel {

    public CityList(JSONObject json) {
        super(json);
    }
}
