/*
 * Holds one display name, set by the constructor and read through its getter.
 */
package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body carrying a display name.
 */
public class DisplayName {
    String displayName;

    public DisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
