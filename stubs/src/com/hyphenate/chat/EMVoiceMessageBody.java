/*
 * Stand-in for the IM SDK's voice body (com.hyphenate.chat.EMVoiceMessageBody): see EMClient.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile.getPath());
        length = duration;
    }

    /** The recording's length in seconds. */
    public int getLength() {
        return length;
    }
}
