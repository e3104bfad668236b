package cn.rongcloud.im.db;

import android.net.Uri;

import java.io.Serializable;

/**
 * A friend as the local store keeps it. It travels in intents, so the portrait is kept as text.
 */
public class Friend implements Serializable {

    private String userId;
    private String name;
    /**
     * Kept as text because android.net.Uri is not Serializable. getPortraitUri parses it back.
     */
    private String portraitUri;
    private String displayName;

    public Friend(String userId, String name, Uri portraitUri) {
        // With no display name, getUserInfo in SealAppContext falls back to the name.
        this(userId, name, portraitUri, null);
    }

    public Friend(String userId, String name, Uri portraitUri, String displayName) {
        this.userId = userId;
        this.name = name;
        // A null Uri stays null.
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }

    /**
     * The name the user gave this friend, null when none was given.
     */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
