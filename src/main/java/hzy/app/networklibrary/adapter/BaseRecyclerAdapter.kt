package hzy.app.networklibrary.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The base of the app's list adapters: one row layout, the caller's own data list (kept, not
 * copied, so the caller changes it and notifies), and an item click / long click listener.
 * Subclasses make the row's holder in getViewHolder and bind it in initView.
 */
abstract class BaseRecyclerAdapter<T>(protected val mLayoutResId: Int, data: List<T>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mData: List<T> = data ?: ArrayList()

    /** The search word the rows may mark. */
    var keyWord = ""

    private var mOnItemClickListener: OnItemClickListener? = null
    private var isLongClick = false

    /** Rows report taps to the listener, and long presses too once setIsLongClick(true). */
    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
        fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {}
        fun onItemClick(view: View, position: Int) {}
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun setIsLongClick(isLongClick: Boolean) {
        this.isLongClick = isLongClick
    }

    open fun getViewHolder(view: View): RecyclerView.ViewHolder = BaseViewHolder(view)

    /** Binds the row at position of the data list. */
    open fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseViewHolder) initView(holder, position)
    }

    open fun initView(holder: BaseViewHolder, position: Int) {}

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        getViewHolder(LayoutInflater.from(parent.context).inflate(mLayoutResId, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // set before initView, so a row that sets its own listeners keeps them
        val listener = mOnItemClickListener
        if (listener != null) {
            holder.itemView.setOnClickListener {
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClickListener(pos, holder)
                    listener.onItemClick(it, pos)
                }
            }
            if (isLongClick) {
                holder.itemView.setOnLongClickListener {
                    val pos = holder.adapterPosition
                    if (pos != RecyclerView.NO_POSITION) listener.onItemLongClickListener(pos, holder)
                    true
                }
            }
        }
        initView(holder, position)
    }
}
