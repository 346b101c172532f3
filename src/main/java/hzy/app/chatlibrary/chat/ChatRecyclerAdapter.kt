package hzy.app.chatlibrary.chat

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The chat list's adapter: 22 row layouts, one for each row type 1..22 that the subclass's
 * getItemViewType picks, over the caller's own list (kept, not copied). Subclasses make the holder in
 * getViewHolder and bind it in initView.
 */
abstract class ChatRecyclerAdapter(layout1: Int, layout2: Int, layout3: Int, layout4: Int, layout5: Int,
                                   layout6: Int, layout7: Int, layout8: Int, layout9: Int, layout10: Int,
                                   layout11: Int, layout12: Int, layout13: Int, layout14: Int, layout15: Int,
                                   layout16: Int, layout17: Int, layout18: Int, layout19: Int, layout20: Int,
                                   layout21: Int, layout22: Int, private val dataList: MutableList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layouts = intArrayOf(layout1, layout2, layout3, layout4, layout5, layout6, layout7, layout8,
        layout9, layout10, layout11, layout12, layout13, layout14, layout15, layout16, layout17, layout18,
        layout19, layout20, layout21, layout22)

    abstract fun getViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun initView(holder: RecyclerView.ViewHolder, position: Int)

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolder(LayoutInflater.from(parent.context).inflate(layouts[viewType - 1], parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        initView(holder, position)
    }
}
