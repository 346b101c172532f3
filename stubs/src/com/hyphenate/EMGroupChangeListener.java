/*
 * Stand-in for the IM SDK (com.hyphenate, hyphenate-chat), which can't run off a device: see EMClient.
 * Hears the group changes that concern the logged-in user (see EMGroupManager).
 */
package com.hyphenate;

public interface EMGroupChangeListener {
    /** The user was put into a group by its creator (invitations need no confirmation). */
    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

    /** The group's owner removed the user from the group. */
    void onUserRemoved(String groupId, String groupName);
}
