/*
 * Stand-in for the IM SDK's picture body (com.hyphenate.chat.EMImageMessageBody): see EMClient.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(File imageFile) {
        super(imageFile.getPath());
    }
}
