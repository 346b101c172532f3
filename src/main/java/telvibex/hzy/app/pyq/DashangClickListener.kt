/*
 * After a fast-click guard, hides the detail page's action layout and opens DashangDialogFragment.
 * When the dialog confirms through its two-argument callback, the post id and the chosen value go
 * to the activity's requestDashang.
 */
package telvibex.hzy.app.pyq

import android.view.View
import android.widget.LinearLayout
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import telvibex.hzy.app.R

class DashangClickListener(private val activity: PyqInfoActivity, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        activity.hideActionLayout(activity.findViewById<LinearLayout>(R.id.action_layout), info)
        val fragment = DashangDialogFragment.newInstance()
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int, objectData: Any) {
                // objectData is converted with toString, so whatever type the dialog hands back
                // reaches the request as text.
                activity.requestDashang(info.id, objectData.toString())
            }
        }
        fragment.show(activity.supportFragmentManager, DashangDialogFragment::class.java.name)
    }


}
