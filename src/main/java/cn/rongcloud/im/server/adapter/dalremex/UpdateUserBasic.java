package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a profile update; only the fields set are sent.
 */
public class UpdateUserBasic {
    String nickName;
    String portraitUri;

    /**
     * Fields never set stay null and are not sent.
     */
    public UpdateUserBasic() {
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
