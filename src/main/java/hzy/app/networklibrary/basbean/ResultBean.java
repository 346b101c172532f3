package hzy.app.networklibrary.basbean;

/**
 * The answer to a like, follow or collect request. result is 1 when the object is now liked,
 * followed or collected and 0 when not; no carries the new count as text, e.g. the like count
 * shown next to the button.
 */
public class ResultBean extends BaseDataBean {

    private int result;//1 选中, 0 未选中
    private String no;//数量

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }
}
