package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * What a chat row hands to its click listener: requestType says what was tapped (1 profile,
 * 2 map, 4 video, 5 and 6 red packets, ...) and valueDataList carries the data, usually one
 * MessageBean or DataInfoBean.
 */
public class BaseParams extends BaseDataBean {

    private int requestType;
    private ArrayList<Object> valueDataList = new ArrayList<>();

    public BaseParams(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public ArrayList<Object> getValueDataList() {
        return valueDataList;
    }

    public void setValueDataList(ArrayList<Object> valueDataList) {
        this.valueDataList = valueDataList;
    }
}
