package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * One page of a paged list: the items, the page number, whether it is the last page and the
 * total count. getList never returns null; a missing list is replaced by an empty one and stored.
 */
public class BasePageInfoBean<T> extends BaseDataBean {

    private ArrayList<T> list;
    private int pageNum;//当前页
    private boolean isLastPage;//是否最后一页
    private int total;//总数

    public ArrayList<T> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
