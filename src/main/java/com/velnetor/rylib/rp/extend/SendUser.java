package com.velnetor.rylib.rp.extend;

/**
 * The sender of the red packet whose detail is being opened.
 */
public class SendUser {

    /**
     * One value for the whole process; each write replaces the previous sender.
     */
    public static String sendUserId;
}
