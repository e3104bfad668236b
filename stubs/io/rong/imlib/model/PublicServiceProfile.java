package io.rong.imlib.model;

/**
 * Stand-in for the IM SDK's public service account: its id and name (a list row shows the name).
 */
public class PublicServiceProfile {

    private final String targetId;
    private final String name;

    public PublicServiceProfile(String targetId, String name) {
        this.targetId = targetId;
        this.name = name;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
