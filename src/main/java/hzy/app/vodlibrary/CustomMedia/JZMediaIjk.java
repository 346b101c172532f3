package hzy.app.vodlibrary.CustomMedia;

import cn.jzvd.JZMediaSystem;

/**
 * The media engine the app picks for its players (Jzvd.setMediaInterface). It stood for ijkplayer, which is not
 * available here: it plays with Android's MediaPlayer, through JiaoZi's own engine. Each player makes its own
 * with the player constructor; the no-argument one only names the engine.
 */
public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk() {
        super(null);
    }

    public JZMediaIjk(cn.jzvd.Jzvd jzvd) {
        super(jzvd);
    }
}
