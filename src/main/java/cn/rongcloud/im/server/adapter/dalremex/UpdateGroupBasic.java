/*
 * Request body for editing a group's name, portrait and bulletin, built empty and filled through
 * the setters.
 */
package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a group update; only the fields set are sent.
 */
public class UpdateGroupBasic {
    String name;
    String portraitUri;
    String bulletin;

    /**
     * Starts with all three fields null; the caller sets only what changes.
     */
    public UpdateGroupBasic() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
