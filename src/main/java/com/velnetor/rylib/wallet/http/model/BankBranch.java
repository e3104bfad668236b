/*
 * Passes its JSON object straight to BaseModel's constructor and adds nothing else.
 */
package com.velnetor.rylib.wallet.http.model;

import com.velnetor.rylib.common.model.BaseModel;

import org.json.JSONObject;

public class BankBranch extends BaseModel {

    public BankBranch(JSONObject json) {
        super(json);
    }
}
