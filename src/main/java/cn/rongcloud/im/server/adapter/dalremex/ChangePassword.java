package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.utils.MD5;

/**
 * Body of a password change; both passwords go out as their MD5.
 */
public class ChangePassword {
    String oldPassword;
    String newPassword;

    public ChangePassword(String oldPassword, String newPassword) {
        // Both passwords are hashed when the object is built, so the getters return only the MD5
        // form.
        this.oldPassword = MD5.encrypt(oldPassword, true);
        this.newPassword = MD5.encrypt(newPassword, true);
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
