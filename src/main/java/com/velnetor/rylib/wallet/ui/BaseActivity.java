package com.velnetor.rylib.wallet.ui;

/**
 * Holds the wallet screens' shared state. Only the third-party token is used: the vendor token of
 * the IM user, URL-encoded, which the wallet requests send as "thirdToken".
 */
public class BaseActivity {

    /**
     * Empty until a token arrives; holds the encoded form, not the raw token.
     */
    public static String thirdToken = "";
}
