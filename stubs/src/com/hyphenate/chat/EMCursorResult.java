/*
 * Stand-in for the IM SDK's paged result (com.hyphenate.chat.EMCursorResult): see EMClient.
 */
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
    private final List<T> data;
    private final String cursor;

    EMCursorResult(List<T> data, String cursor) {
        this.data = data;
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    /** Where the next page starts; empty after the last page. */
    public String getCursor() {
        return cursor;
    }
}
