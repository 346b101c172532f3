package hzy.app.networklibrary.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import hzy.app.networklibrary.R;

/**
 * The input of chat messages and comments, with @-mentions: addAtSpan puts "@name " at the cursor
 * as a coloured span that carries the user's id; getUserIdString / getUserNameString list, in text
 * order and comma-separated, the mentions still whole in the text. Java, so those read both as
 * properties and as functions from Kotlin.
 */
public class MsgEditText extends EditTextApp {

    /** One mention in the text: the user's id and the text it covers. */
    public static class AtSpan extends ForegroundColorSpan {
        final String userId;
        final String name;
        final String text;

        AtSpan(int color, String userId, String name, String text) {
            super(color);
            this.userId = userId;
            this.name = name;
            this.text = text;
        }
    }

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inserts ateValue + name and a space at the cursor. ateValue is the "@" to write, or "" when
     * the user has typed it already: then the span takes in that "@" before the cursor.
     */
    public void addAtSpan(String ateValue, String name, String userId) {
        Editable editable = getText();
        if (editable == null) return;
        String prefix = ateValue == null ? "" : ateValue;
        String nameText = name == null ? "" : name;
        int start = getSelectionStart() < 0 ? editable.length() : getSelectionStart();
        editable.insert(start, prefix + nameText + " ");
        int spanStart = start;
        if (prefix.isEmpty() && start > 0 && editable.charAt(start - 1) == '@') spanStart = start - 1;
        int spanEnd = start + prefix.length() + nameText.length();
        String text = editable.subSequence(spanStart, spanEnd).toString();
        int color = ContextCompat.getColor(getContext(), R.color.main_color);
        editable.setSpan(new AtSpan(color, userId, nameText, text), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(spanEnd + 1);
    }

    /** The mentions still whole in the text, in text order. */
    private List<AtSpan> getAtSpans() {
        final Editable editable = getText();
        List<AtSpan> result = new ArrayList<>();
        if (editable == null) return result;
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan a, AtSpan b) {
                return editable.getSpanStart(a) - editable.getSpanStart(b);
            }
        });
        for (AtSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (editable.subSequence(start, end).toString().equals(span.text)) result.add(span);
        }
        return result;
    }

    public String getUserIdString() {
        List<String> ids = new ArrayList<>();
        for (AtSpan span : getAtSpans()) ids.add(span.userId);
        return TextUtils.join(",", ids);
    }

    public String getUserNameString() {
        List<String> names = new ArrayList<>();
        for (AtSpan span : getAtSpans()) names.add(span.name);
        return TextUtils.join(",", names);
    }
}
