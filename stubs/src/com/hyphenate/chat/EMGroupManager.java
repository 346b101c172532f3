/*
 * Stand-in for the IM SDK's group manager (com.hyphenate.chat.EMGroupManager): see EMClient.
 * Keeps the groups made on this device. The calls act as the logged-in user and, like the real client's,
 * block until done; they throw when the server would refuse. The users a change concerns hear it on their
 * group-change listeners, after their next login (the logged-in user makes the changes).
 */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
    }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 100);

    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    /** The groups are all held in memory already. */
    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        return find(groupId);
    }

    synchronized EMGroup find(String groupId) {
        return groups.get(groupId);
    }

    /**
     * Makes a group owned by the logged-in user. The listed users join at once unless the options ask
     * them to confirm and they don't accept invitations on their own (then they are left out).
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option) {
        String me = me();
        EMGroup group = new EMGroup(String.valueOf(ids.incrementAndGet()), groupName, me);
        if (!option.inviteNeedConfirm || client.options.isAutoAcceptGroupInvitation()) {
            for (String user : allMembers) {
                if (user != null && !group.has(user)) group.members.add(user);
            }
        }
        if (group.members.size() + 1 > option.maxUsers) throw new IllegalStateException("group is full (604)");
        synchronized (this) {
            groups.put(group.getGroupId(), group);
        }
        for (String user : group.members) {
            client.tell(user, () -> {
                for (EMGroupChangeListener l : listeners) l.onAutoAcceptInvitationFromGroup(group.getGroupId(), me, reason);
            });
        }
        return group;
    }

    /** One page of the members besides the owner; cursor "" starts at the first. */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) {
        List<String> all = group(groupId).everyone();
        all.remove(0);
        int start = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
        int end = Math.min(all.size(), start + pageSize);
        return new EMCursorResult<>(new ArrayList<>(all.subList(Math.min(start, end), end)), end < all.size() ? String.valueOf(end) : "");
    }

    /** Only the owner may remove a member. */
    public void removeUserFromGroup(String groupId, String username) {
        EMGroup group = group(groupId);
        if (!group.getOwner().equals(me())) throw new IllegalStateException("only the owner may remove members (603)");
        boolean removed;
        synchronized (group) {
            removed = group.members.remove(username);
        }
        if (removed) client.tell(username, () -> {
            for (EMGroupChangeListener l : listeners) l.onUserRemoved(groupId, group.getGroupName());
        });
    }

    private String me() {
        String me = client.getCurrentUser();
        if (me == null) throw new IllegalStateException("not logged in (201)");
        return me;
    }

    private EMGroup group(String groupId) {
        EMGroup group = find(groupId);
        if (group == null) throw new IllegalArgumentException("no group " + groupId + " (600)");
        return group;
    }
}
