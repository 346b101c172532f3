package hzy.app.networklibrary.basbean;

/**
 * The app upgrade description parsed from the content of XieyiBean type -10 and handed to
 * UpdateAppUtil. The sources read no field of it, so it declares none yet.
 */
public class UpgradeInfoBean extends BaseDataBean {
}
