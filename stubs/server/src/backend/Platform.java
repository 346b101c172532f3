package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Platform data of the stand-in backend: categories (type 0 background images, type 1 music,
 * given as KindInfoBean or as DataInfoBean music tracks), banners, the hot-search list counted
 * from what users searched, protocol texts with the upgrade record (type -10), feedback and
 * reports. seed() fills the catalogue at start, with its images and sounds in the OSS store.
 */
final class Platform {
    private Platform() {
    }

    static void register(Map<String, BackendServer.Handler> routes) {
        routes.put("platform/category_list", r -> categories(r, true));
        routes.put("platform/category_all", r -> categories(r, false));
        routes.put("platform/bannerList", Platform::banners);
        routes.put("platform/top_search", Platform::hotSearch);
        routes.put("platform/getProtocol", Platform::protocol);
        routes.put("platform/feedback", r -> keep(r, "feedback", r.need("content", "请输入反馈内容"), r.text("picture")));
        routes.put("platform/reportAdd", r -> keep(r, "report " + r.num("type", 0) + ":" + r.num("reportedId", 0),
                r.need("reason", "请输入举报原因"), r.text("pics")));
    }

    static void seed(Store s) {
        String[] backgrounds = {"清新", "暖阳", "夜空", "森林"};
        int[] colours = {0x8fd3c9, 0xf5c16c, 0x2c3e66, 0x4f8a4c};
        for (int i = 0; i < backgrounds.length; i++) {
            s.categories.add(item(s, 0, backgrounds[i], blob(s, "bg/" + (i + 1) + ".png", png(colours[i]), "image/png"), ""));
        }
        String cover = blob(s, "music/cover.png", png(0x6c5ce7), "image/png");
        int[] tones = {440, 523, 659};
        for (int i = 0; i < tones.length; i++) {
            s.categories.add(item(s, 1, "轻音乐" + (i + 1), blob(s, "music/" + (i + 1) + ".wav", wav(tones[i]), "audio/wav"), cover));
        }
        for (int type = 0; type < 2; type++) {
            Store.Item b = item(s, type, "banner" + type, blob(s, "banner/" + type + ".png", png(0xe17055), "image/png"), "");
            s.banners.add(b);
        }
        s.protocols.put(0, "用户服务协议：使用本应用即表示您同意遵守平台规则，文明发布内容，不发布违法违规信息。");
        s.protocols.put(1, "隐私协议：我们仅为提供服务收集必要的信息（手机号、位置、发布的内容），不会向第三方出售您的个人信息。");
        s.protocols.put(2, "移动认证服务条款：一键登录由运营商提供本机号码校验服务。");
        s.protocols.put(-10, "{\"versionCode\":1,\"versionName\":\"1.0\",\"content\":\"\",\"url\":\"\",\"isForce\":0}");
    }

    private static Store.Item item(Store s, int type, String name, String url, String photo) {
        Store.Item i = new Store.Item();
        i.id = s.id();
        i.type = type;
        i.name = name;
        i.url = url;
        i.photo = photo;
        return i;
    }

    /** Puts the bytes into the OSS store under the bucket "banian" and answers their URL. */
    static String blob(Store s, String key, byte[] bytes, String contentType) {
        Store.Blob b = new Store.Blob();
        b.bytes = bytes;
        b.contentType = contentType;
        s.blobs.put("banian/" + key, b);
        return s.baseUrl + "/banian/" + key;
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** One second of a sine tone as 8 kHz 8-bit mono WAV. */
    private static byte[] wav(int hz) {
        int n = 8000;
        byte[] b = new byte[44 + n];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < 4; t++) for (int i = 0; i < 4; i++) b[at[t] + i] = (byte) tags[t].charAt(i);
        int[][] ints = {{4, 36 + n, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4}, {28, 8000, 4}, {32, 1, 2}, {34, 8, 2}, {40, n, 4}};
        for (int[] f : ints) for (int i = 0; i < f[2]; i++) b[f[0] + i] = (byte) (f[1] >> (8 * i));
        for (int i = 0; i < n; i++) b[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000));
        return b;
    }

    private static J itemView(Store.Item i) {
        return new J().p("id", i.id).p("type", i.type).p("parentId", i.parentId).p("name", i.name).p("url", i.url)
                .p("skipHtml", i.skipHtml).p("photo", i.photo).p("musicId", i.id).p("musicName", i.name).p("title", i.name);
    }

    /** Entries of type, under parentId (top level when not sent) unless all levels are asked for; content filters names. */
    private static Object categories(Req r, boolean oneLevel) {
        int type = r.num("type", 0), parent = r.num("parentId", 0);
        List<J> list = new ArrayList<>();
        for (Store.Item i : r.s.categories) {
            if (i.type == type && (!oneLevel || i.parentId == parent) && i.name.contains(r.text("content"))) list.add(itemView(i));
        }
        return list;
    }

    private static Object banners(Req r) {
        int type = r.num("type", 0);
        List<J> list = new ArrayList<>();
        for (Store.Item b : r.s.banners) if (b.type == type) list.add(itemView(b));
        return list;
    }

    static void searched(Store s, String word) {
        s.searches.merge(word, 1, Integer::sum);
    }

    /** The ten words searched most often, as KindInfoBean (name, count). */
    private static Object hotSearch(Req r) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(r.s.searches.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue());
        List<J> list = new ArrayList<>();
        for (int i = 0; i < words.size() && i < 10; i++) {
            list.add(new J().p("id", i + 1).p("name", words.get(i).getKey()).p("count", words.get(i).getValue()));
        }
        return list;
    }

    private static Object protocol(Req r) {
        int type = r.num("type", 0);
        String text = r.s.protocols.get(type);
        if (text == null) throw Fail.bad("协议不存在");
        return new J().p("id", type).p("content", text);
    }

    private static Object keep(Req r, String kind, String text, String pictures) {
        Store.User me = r.me();
        r.s.feedback.add(new J().p("kind", kind).p("userId", me.id).p("text", text).p("pictures", pictures)
                .p("phone", r.text("phone")).p("createTime", System.currentTimeMillis()));
        r.msg = "提交成功";
        return "提交成功";
    }
}
