package hzy.app.baidumaplibrary;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import hzy.app.networklibrary.basbean.Area;

/**
 * The provinces, cities and districts of the area pickers, read once from res/raw/area.json (a list of
 * provinces, each with its cities in child, each city with its districts). areaList1 holds the provinces,
 * areaList2[province] their cities, areaList3[province][city] those cities' districts.
 */
public class OptionData {
    public static ArrayList<Area> areaList1 = new ArrayList<>();
    public static ArrayList<ArrayList<Area>> areaList2 = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<Area>>> areaList3 = new ArrayList<>();

    /** Reads the areas unless they are read already. */
    public static synchronized void getAreaList(Context context) {
        if (!areaList1.isEmpty()) return;
        ArrayList<Area> provinces;
        try (InputStream in = context.getResources().openRawResource(R.raw.area)) {
            provinces = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<ArrayList<Area>>() {}.getType());
        } catch (IOException e) {
            throw new IllegalStateException("area data unreadable", e);
        }
        ArrayList<ArrayList<Area>> cities = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<Area>>> districts = new ArrayList<>();
        for (Area province : provinces) {
            cities.add(province.getChild());
            ArrayList<ArrayList<Area>> ofProvince = new ArrayList<>();
            for (Area city : province.getChild()) ofProvince.add(city.getChild());
            districts.add(ofProvince);
        }
        areaList2 = cities;
        areaList3 = districts;
        areaList1 = provinces;
    }

    public static ArrayList<Area> getAreaList1() {
        return areaList1;
    }

    public static ArrayList<ArrayList<Area>> getAreaList2() {
        return areaList2;
    }

    public static ArrayList<ArrayList<ArrayList<Area>>> getAreaList3() {
        return areaList3;
    }
}
