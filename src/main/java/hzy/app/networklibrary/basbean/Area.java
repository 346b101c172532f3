package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * A province, city or district of the area picker, with the areas below it in child. The id is a
 * string code. mSelected is client state only (work area marking) and is not parsed or written by
 * Gson.
 */
public class Area extends BaseDataBean {

    private String id;
    private String name;
    private ArrayList<Area> child;//下一级
    private transient boolean mSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Area> getChild() {
        if (child == null)
            child = new ArrayList<>();
        return child;
    }

    public void setChild(ArrayList<Area> child) {
        this.child = child;
    }

    public boolean getMSelected() {
        return mSelected;
    }

    public void setMSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
