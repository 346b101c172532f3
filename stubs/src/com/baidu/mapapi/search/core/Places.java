/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. The map keeps the state the
 * screen sets and shows a plain placeholder; searches answer from a small list of places shipped here.
 */
package com.baidu.mapapi.search.core;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The places the searches know: province, city, district, name, address, latitude, longitude. */
public final class Places {
    private static final String[][] PLACES = {
            {"北京市", "北京市", "东城区", "天安门", "北京市东城区东长安街", "39.9155", "116.4039"},
            {"北京市", "北京市", "东城区", "天安门广场", "北京市东城区东长安街", "39.9060", "116.4040"},
            {"北京市", "北京市", "东城区", "故宫博物院", "北京市东城区景山前街4号", "39.9230", "116.4034"},
            {"北京市", "北京市", "东城区", "王府井百货大楼", "北京市东城区王府井大街255号", "39.9150", "116.4177"},
            {"北京市", "北京市", "东城区", "北京站", "北京市东城区毛家湾胡同甲13号", "39.9097", "116.4336"},
            {"北京市", "北京市", "东城区", "和平里小区", "北京市东城区和平里北街", "39.9601", "116.4243"},
            {"北京市", "北京市", "西城区", "中山公园", "北京市西城区中华路4号", "39.9138", "116.3974"},
            {"北京市", "北京市", "西城区", "西单大悦城", "北京市西城区西单北大街131号", "39.9161", "116.3793"},
            {"北京市", "北京市", "海淀区", "北京大学", "北京市海淀区颐和园路5号", "39.9990", "116.3164"},
            {"北京市", "北京市", "海淀区", "中关村广场", "北京市海淀区中关村大街", "39.9834", "116.3163"},
            {"北京市", "北京市", "朝阳区", "望京SOHO", "北京市朝阳区望京街10号", "39.9962", "116.4808"},
            {"北京市", "北京市", "朝阳区", "国贸商城", "北京市朝阳区建国门外大街1号", "39.9147", "116.4666"},
            {"北京市", "北京市", "朝阳区", "团结湖小区", "北京市朝阳区团结湖路", "39.9283", "116.4690"},
            {"上海市", "上海市", "黄浦区", "外滩", "上海市黄浦区中山东一路", "31.2400", "121.4905"},
            {"上海市", "上海市", "黄浦区", "南京路步行街", "上海市黄浦区南京东路", "31.2383", "121.4810"},
            {"上海市", "上海市", "黄浦区", "人民广场", "上海市黄浦区人民大道", "31.2329", "121.4757"},
            {"上海市", "上海市", "浦东新区", "东方明珠广播电视塔", "上海市浦东新区世纪大道1号", "31.2397", "121.4998"},
            {"上海市", "上海市", "徐汇区", "徐家汇公园", "上海市徐汇区肇嘉浜路889号", "31.1948", "121.4456"},
            {"上海市", "上海市", "普陀区", "曹杨新村小区", "上海市普陀区曹杨路", "31.2380", "121.4110"},
            {"安徽省", "合肥市", "包河区", "合肥南站", "合肥市包河区龙川路", "31.7985", "117.2896"},
            {"安徽省", "合肥市", "包河区", "中国科学技术大学", "合肥市包河区金寨路96号", "31.8390", "117.2690"},
            {"安徽省", "合肥市", "蜀山区", "天鹅湖", "合肥市蜀山区天鹅湖路", "31.8210", "117.2349"},
            {"安徽省", "合肥市", "蜀山区", "琥珀山庄小区", "合肥市蜀山区琥珀山庄", "31.8690", "117.2660"},
            {"安徽省", "合肥市", "庐阳区", "三孝口", "合肥市庐阳区长江中路", "31.8660", "117.2785"},
            {"安徽省", "合肥市", "庐阳区", "逍遥津公园", "合肥市庐阳区寿春路", "31.8731", "117.2960"},
            {"广东省", "广州市", "海珠区", "广州塔", "广州市海珠区阅江西路222号", "23.1125", "113.3308"},
            {"广东省", "广州市", "越秀区", "北京路步行街", "广州市越秀区北京路", "23.1300", "113.2750"},
            {"广东省", "广州市", "天河区", "天河城", "广州市天河区天河路208号", "23.1380", "113.3290"},
            {"广东省", "广州市", "天河区", "花城广场", "广州市天河区珠江新城", "23.1240", "113.3300"},
            {"广东省", "广州市", "天河区", "龙口西小区", "广州市天河区龙口西路", "23.1450", "113.3320"},
            {"广东省", "深圳市", "南山区", "世界之窗", "深圳市南山区深南大道9037号", "22.5410", "113.9800"},
            {"广东省", "深圳市", "南山区", "桃源村小区", "深圳市南山区龙珠大道", "22.5660", "113.9660"},
            {"广东省", "深圳市", "福田区", "华强北", "深圳市福田区华强北路", "22.5480", "114.0950"},
            {"广东省", "深圳市", "福田区", "莲花山公园", "深圳市福田区红荔路6030号", "22.5610", "114.0650"},
            {"广东省", "深圳市", "龙华区", "深圳北站", "深圳市龙华区致远中路", "22.6160", "114.0350"},
            {"浙江省", "杭州市", "西湖区", "西湖", "杭州市西湖区龙井路1号", "30.2480", "120.1550"},
            {"浙江省", "杭州市", "西湖区", "西溪湿地", "杭州市西湖区天目山路518号", "30.2700", "120.0700"},
            {"浙江省", "杭州市", "西湖区", "翠苑一区小区", "杭州市西湖区文三路", "30.2830", "120.1340"},
            {"浙江省", "杭州市", "拱墅区", "武林广场", "杭州市拱墅区环城北路", "30.2780", "120.1700"},
            {"浙江省", "杭州市", "上城区", "杭州东站", "杭州市上城区天城路1号", "30.2970", "120.2190"},
    };

    private Places() {
    }

    /** The places of the city whose name or address holds the keyword, nearest to the device first. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        // Baidu's PoiSearch asks Baidu's online service. This stub does not: it answers only from
        // the fixed PLACES rows, matching the city after dropping a trailing 市 from both names,
        // and it sorts the matches by distance from LocationSetting's point.
        List<PoiInfo> found = new ArrayList<>();
        for (String[] p : PLACES) {
            boolean cityFits = city == null || city.isEmpty() || bare(p[1]).equals(bare(city));
            boolean keywordFits = keyword == null || p[3].contains(keyword) || p[4].contains(keyword);
            if (cityFits && keywordFits) found.add(poi(p));
        }
        return nearestFirst(found, new LatLng(LocationSetting.latitude(), LocationSetting.longitude()));
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<PoiInfo> near(LatLng point, double radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (String[] p : PLACES) {
            PoiInfo poi = poi(p);
            if (DistanceUtil.getDistance(point, poi.getLocation()) <= radius) found.add(poi);
        }
        return nearestFirst(found, point);
    }

    private static String bare(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static PoiInfo poi(String[] p) {
        return new PoiInfo(p[3], p[4], p[0], p[1], p[2], new LatLng(Double.parseDouble(p[5]), Double.parseDouble(p[6])));
    }

    private static List<PoiInfo> nearestFirst(List<PoiInfo> list, final LatLng from) {
        Collections.sort(list, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(from, a.getLocation()), DistanceUtil.getDistance(from, b.getLocation()));
            }
        });
        return list;
    }
}
