/*
 * Stand-in for the IM SDK's group (com.hyphenate.chat.EMGroup): see EMClient.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    /** the members besides the owner, in joining order */
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName, String owner) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    synchronized boolean has(String user) {
        return owner.equals(user) || members.contains(user);
    }

    /** The owner and the members. */
    synchronized List<String> everyone() {
        List<String> all = new ArrayList<>(members);
        all.add(0, owner);
        return all;
    }
}
