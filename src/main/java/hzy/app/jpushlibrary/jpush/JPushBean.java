package hzy.app.jpushlibrary.jpush;

import java.io.Serializable;

/**
 * What a tapped push notification carries to MainActivity (the intent extra "action"): the kind of push.
 */
public class JPushBean implements Serializable {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
