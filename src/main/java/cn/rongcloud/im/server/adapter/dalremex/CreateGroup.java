package cn.rongcloud.im.server.adapter.dalremex;

import java.util.List;

/**
 * Body of a new group: its name and the members invited with the creator.
 */
public class CreateGroup {
    String name;
    List<String> memberIds;

    /**
     * memberIds is stored as passed; this class does not add the creator to it.
     */
    public CreateGroup(String name, List<String> memberIds) {
        this.name = name;
        this.memberIds = memberIds;
    }

    public String getName() {
        return name;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }
}
