/*
 * Stand-in for the IM SDK's group-creation options (com.hyphenate.chat.EMGroupOptions): see EMClient.
 */
package com.hyphenate.chat;

public class EMGroupOptions {
    /** the most users the group may hold, owner included */
    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    /** whether the users put into the group must confirm before they join */
    public boolean inviteNeedConfirm = true;
}
