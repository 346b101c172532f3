package hzy.app.networklibrary.basbean;

import java.io.Serializable;

/**
 * The base of every bean the server's data is parsed into. isSelectBase is client state only: lists
 * use it to mark a row as chosen.
 */
public class BaseDataBean implements Serializable {
    private transient boolean isSelectBase;

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }
}
