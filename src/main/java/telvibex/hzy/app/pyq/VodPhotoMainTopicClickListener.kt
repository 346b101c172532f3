/*
 * Click handler for a post's circle topic; after dropping rapid repeat taps it reads topicId from
 * info.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class VodPhotoMainTopicClickListener(
    var adapter:VodPhotoMainAdapter,
    var info:DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()){
            return
        }
        //点击圈子话题
        val topicId = info!!.topicId
    }
}
