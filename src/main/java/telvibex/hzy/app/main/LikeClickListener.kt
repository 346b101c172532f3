/*
 * Handles liking one list entry. It sends the like request for the entry id and closes the entry's
 * action layout. It then posts an AdapterRefreshEvent with operateType 1, tagged with
 * PyqListFragment's class name and the entry id, so listeners can update the matching row.
 */
package telvibex.hzy.app.main

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import org.jetbrains.anko.find
import telvibex.hzy.app.R

class LikeClickListener(
        private val itemView: View,
        private val item: PyqListMainAdapter,
        private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(view: View) {
        //点赞
        if (AppUtil.isFastClick()) {
            return
        }

        item.fragment.requestLikeContent(info.id)

        item.fragment.hideActionLayout(itemView.find<LinearLayout>(R.id.action_layout), info)
        EventBusUtil.post(
            AdapterRefreshEvent().apply {
                operateType = 1
                // eventType holds the class name, which lets receivers pick out events meant for
                // PyqListFragment lists.
                eventType = PyqListFragment::class.java.name
                operateId = info.id
            })
    }
}
