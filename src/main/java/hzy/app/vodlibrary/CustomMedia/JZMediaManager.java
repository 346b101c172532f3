package hzy.app.vodlibrary.CustomMedia;

import cn.jzvd.JZMediaInterface;

/**
 * The media engine of the video that plays now (the last player started), as the app pauses and resumes it
 * before telling the player (onStatePause / onStatePlaying).
 */
public final class JZMediaManager {
    private JZMediaManager() {
    }

    private static JZMediaInterface current() {
        cn.jzvd.Jzvd player = cn.jzvd.Jzvd.CURRENT_JZVD;
        return player == null ? null : player.mediaInterface;
    }

    public static void start() {
        JZMediaInterface engine = current();
        if (engine != null) engine.start();
    }

    public static void pause() {
        JZMediaInterface engine = current();
        if (engine != null) engine.pause();
    }
}
