/*
 * Click handler for a post's circle tag. After dropping rapid repeat taps it reads tagId and
 * tagName from info; with a null info, the safe calls read nothing.
 */
package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class VodPhotoMainTagClickListener(
    var adapter: VodPhotoMainAdapter,
    var info: DataInfoBean?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()){
            return
        }
        //点击圈子标签
        val tagId = info?.tagId
        if(0 != tagId){
            info?.tagName?.apply {
                if(this.length>0){
                }
            }
        }
    }
}
