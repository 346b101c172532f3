/*
 * Orders people by their letter field: "@" comes first, "#" last, and other letters follow
 * String.compareTo. The equality check comes first, so two "@" or two "#" entries compare as 0.
 */
package telvibex.hzy.app.sort;

import hzy.app.networklibrary.basbean.PersonInfoBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<PersonInfoBean> {

    @Override
    public int compare(PersonInfoBean o1, PersonInfoBean o2) {
        /**
         * "@" 排在最前，"#" 排在最后
         */
        if (o1.getLetter().equals(o2.getLetter())) {
            return 0;
        } else if ((o1.getLetter().equals("@")) || (o2.getLetter().equals("#"))) {
            return -1;
        } else if ((o1.getLetter().equals("#")) || (o2.getLetter().equals("@"))) {
            return 1;
        } else { //开头都是字母 判断字母顺序 返回比较结果
            return o1.getLetter().compareTo(o2.getLetter());
        }

    }
}
