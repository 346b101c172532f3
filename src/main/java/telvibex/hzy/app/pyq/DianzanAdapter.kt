/*
 * Binds each row of a RecyclerView to a round avatar from a PersonInfoBean. Tapping the avatar
 * opens UserInfoActivity for that person's userId. Rows are read from the list constructor
 * argument, not from the data given to BaseRecyclerAdapter, so the two must stay in step.
 */
package telvibex.hzy.app.pyq

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound
import telvibex.hzy.app.R
import telvibex.hzy.app.mine.UserInfoActivity

class DianzanAdapter(private val activity: PyqInfoActivity, private val list: ArrayList<PersonInfoBean>,
private val radius: Int, layoutId: Int, data: MutableList<PersonInfoBean>) :
    BaseRecyclerAdapter<PersonInfoBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows with any other holder type are left unbound.
        if (holder !is MainViewHolder) {
            return
        }
        val holder1 = holder.itemView
        // position indexes list directly, so list must hold at least as many items as the adapter
        // reports.
        val bean = list[position]
        holder1.findViewById<ImageView>(R.id.head_img_dianzan).setImageURLRound(bean.headIcon, radius)
        holder1.findViewById<ImageView>(R.id.head_img_dianzan).setOnClickListener {
            // Taps that AppUtil.isFastClick flags are ignored before navigating.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UserInfoActivity.newInstance(activity.mContext, bean.userId)
        }
    }

}
