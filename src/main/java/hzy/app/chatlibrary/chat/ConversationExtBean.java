package hzy.app.chatlibrary.chat;

/**
 * The app's data on a conversation, kept as JSON in its ext field (the field names are the JSON
 * keys): pinned to the top, the remark name, and for a group whether it was opened (isLooked, at
 * lookedTime) and whether a message since mentioned the user (isAte).
 */
public class ConversationExtBean {

    private boolean isTop;//置顶
    private String nameAlias;//备注名
    private boolean isAte;//有人@我
    private boolean isLooked;//已查看
    private long lookedTime;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

    public boolean isAte() {
        return isAte;
    }

    public void setAte(boolean ate) {
        isAte = ate;
    }

    public boolean isLooked() {
        return isLooked;
    }

    public void setLooked(boolean looked) {
        isLooked = looked;
    }

    public long getLookedTime() {
        return lookedTime;
    }

    public void setLookedTime(long lookedTime) {
        this.lookedTime = lookedTime;
    }
}
