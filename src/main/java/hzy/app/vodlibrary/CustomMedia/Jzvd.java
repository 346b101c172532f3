package hzy.app.vodlibrary.CustomMedia;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JzvdStd;
import hzy.app.networklibrary.util.LogUtil;

/**
 * The maker's video player base, on JiaoZi 7's standard player (cn.jzvd.JzvdStd), keeping the older JiaoZi API
 * the app was written for: its state numbers (CURRENT_STATE_*, currentState: 3 playing, 5 paused), its screen
 * numbers in setUp(url, title, screen) (2 full screen), one media engine for every player
 * (setMediaInterface) and onEvent for the user's actions.
 */
public abstract class Jzvd extends JzvdStd {
    public static final int CURRENT_STATE_IDLE = -1;
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    private static Class<? extends JZMediaInterface> mediaInterfaceType = JZMediaSystem.class;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The engine every player set up from now on plays with. */
    public static void setMediaInterface(JZMediaInterface mediaInterface) {
        mediaInterfaceType = mediaInterface.getClass();
    }

    /** screen in the older numbers: 0 normal, 1 in a list, 2 full screen, 3 tiny. */
    @Override
    public void setUp(String url, String title, int screen) {
        int jzScreen = screen == SCREEN_WINDOW_FULLSCREEN ? SCREEN_FULLSCREEN : screen == SCREEN_WINDOW_TINY ? SCREEN_TINY : SCREEN_NORMAL;
        setUp(new JZDataSource(url, title), jzScreen, mediaInterfaceType);
    }

    /** The player's state in the older numbers (CURRENT_STATE_*). */
    public int getCurrentState() {
        switch (state) {
            case STATE_NORMAL:
                return CURRENT_STATE_NORMAL;
            case STATE_PREPARING:
            case STATE_PREPARING_PLAYING:
            case STATE_PREPARED:
                return CURRENT_STATE_PREPARING;
            case STATE_PREPARING_CHANGE_URL:
                return CURRENT_STATE_PREPARING_CHANGING_URL;
            case STATE_PLAYING:
                return CURRENT_STATE_PLAYING;
            case STATE_PAUSE:
                return CURRENT_STATE_PAUSE;
            case STATE_AUTO_COMPLETE:
                return CURRENT_STATE_AUTO_COMPLETE;
            case STATE_ERROR:
                return CURRENT_STATE_ERROR;
            default:
                return CURRENT_STATE_IDLE;
        }
    }

    /** Notes a user's action on the player (3 pause, 4 resume) in the log. */
    public void onEvent(int type) {
        LogUtil.INSTANCE.show("user action " + type + " on " + (jzDataSource == null ? null : jzDataSource.getCurrentUrl()), "vod_player");
    }
}
