package hzy.app.networklibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import hzy.app.networklibrary.R;

/**
 * A settings / profile row: a title on the left (attribute ltwc_title), its value on the right
 * (attribute ltwc_content or setContentStr; ltwc_hint while it has none) before an arrow. Java, so
 * the value's view reads both as contentText and getContentText() from Kotlin.
 */
public class LayoutTextWithContent extends FrameLayout {
    private final TextView titleText;
    private final TextView contentText;

    public LayoutTextWithContent(Context context) {
        this(context, null);
    }

    public LayoutTextWithContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_layout_text_with_content, this, true);
        titleText = findViewById(R.id.title_text_ltwc);
        contentText = findViewById(R.id.content_text_ltwc);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutTextWithContent);
        titleText.setText(a.getString(R.styleable.LayoutTextWithContent_ltwc_title));
        contentText.setText(a.getString(R.styleable.LayoutTextWithContent_ltwc_content));
        contentText.setHint(a.getString(R.styleable.LayoutTextWithContent_ltwc_hint));
        a.recycle();
    }

    public TextView getContentText() {
        return contentText;
    }

    public String getContentTextStr() {
        return contentText.getText().toString();
    }

    public void setContentStr(String content) {
        contentText.setText(content);
    }

    /** Whether the row has no value yet; if so its hint is shown as a toast. */
    public boolean getContentIsEmpty(Context context) {
        if (contentText.getText().length() > 0) return false;
        CharSequence hint = contentText.getHint();
        if (hint != null && hint.length() > 0) Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        return true;
    }
}
