package hzy.app.networklibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hzy.app.networklibrary.R;

/**
 * The title bar of the app's screens: a back arrow (or back text) that closes the screen, the
 * title in the middle (attribute lh_title or setTitle), on the right an action text (fabiaoText)
 * or an icon (moreImg), both hidden until a screen shows them, and a bottom line (viewLine), hidden
 * until shown. Java, so its parts read both as properties and as getX() from Kotlin.
 */
public class LayoutHeader extends FrameLayout {
    private final ImageView backImg;
    private final TextView backText;
    private final TextView titleText;
    private final TextView fabiaoText;
    private final ImageView moreImg;
    private final View viewLine;

    public LayoutHeader(Context context) {
        this(context, null);
    }

    public LayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_layout_header, this, true);
        backImg = findViewById(R.id.back_img_header);
        backText = findViewById(R.id.back_text_header);
        titleText = findViewById(R.id.title_text_header);
        fabiaoText = findViewById(R.id.fabiao_text_header);
        moreImg = findViewById(R.id.more_img_header);
        viewLine = findViewById(R.id.view_line_header);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutHeader);
        titleText.setText(a.getString(R.styleable.LayoutHeader_lh_title));
        a.recycle();
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) activity.finish();
            }
        };
        backImg.setOnClickListener(back);
        backText.setOnClickListener(back);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public ImageView getBackImg() {
        return backImg;
    }

    public TextView getBackText() {
        return backText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getFabiaoText() {
        return fabiaoText;
    }

    public ImageView getMoreImg() {
        return moreImg;
    }

    public View getViewLine() {
        return viewLine;
    }
}
