package hzy.app.networklibrary.basbean;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * EventBus event telling lists to update one item. eventType names the list (a class name or an
 * adapter hash), operateType what happened (1 like, 2 follow, 3 comment count, 4 delete post,
 * 5 collect, 7 delete comment, 8 comment added), operateId the object. resultBean carries the new
 * state and count; it starts as an empty ResultBean, so it can be filled without a null check.
 * textView and imageView are the tapped views, when the sender has them.
 */
public class AdapterRefreshEvent {

    private String eventType;
    private int operateType;
    private int operateId;
    private DataInfoBean dataInfoBean;
    private ResultBean resultBean = new ResultBean();
    private TextView textView;
    private ImageView imageView;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public DataInfoBean getDataInfoBean() {
        return dataInfoBean;
    }

    public void setDataInfoBean(DataInfoBean dataInfoBean) {
        this.dataInfoBean = dataInfoBean;
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
