package telvibex.hzy.app.pyq

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class VodPhotoMainDetailClickListener(
    var eventType:String,
    var adapter: VodPhotoMainAdapter,
    var info: DataInfoBean?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if(AppUtil.isFastClick()){
            return
        }
        // Opens the detail page, then finishes the current activity. A null info passes id 0.
        PyqInfoActivity.newInstance(adapter.fragment.mContext,info?.id ?: 0,eventType,info)
        adapter.fragment.mContext.finish()
    }
}
