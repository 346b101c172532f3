package hzy.app.chatlibrary.chat;

import hzy.app.networklibrary.basbean.PersonInfoBean;

/**
 * A person picked for a text being written: type 6 inserts an @-mention (ateValue before ateName,
 * ateId the user id), type 7 sends personInfoBean as a name card.
 */
public class PublishEvent {

    private int type;
    private String ateName;
    private int ateId;
    private String ateValue;
    private PersonInfoBean personInfoBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAteName() {
        return ateName;
    }

    public void setAteName(String ateName) {
        this.ateName = ateName;
    }

    public int getAteId() {
        return ateId;
    }

    public void setAteId(int ateId) {
        this.ateId = ateId;
    }

    public String getAteValue() {
        return ateValue;
    }

    public void setAteValue(String ateValue) {
        this.ateValue = ateValue;
    }

    public PersonInfoBean getPersonInfoBean() {
        return personInfoBean;
    }

    public void setPersonInfoBean(PersonInfoBean personInfoBean) {
        this.personInfoBean = personInfoBean;
    }
}
