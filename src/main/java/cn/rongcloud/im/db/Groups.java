package cn.rongcloud.im.db;

/**
 * A group the user is in, as the local store keeps it; role is the user's role in it.
 */
public class Groups {

    private String groupsId;
    private String name;
    private String portraitUri;
    /**
     * Text, because saveAll stores the server role through String.valueOf.
     */
    private String role;
    /**
     * Not set by the constructor. Only getGroupsByID fills it; getGroups leaves it null.
     */
    private String bulletin;

    public Groups(String groupsId, String name, String portraitUri, String role) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.role = role;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getRole() {
        return role;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }
}
