package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The plain view holder of the app's lists: the row's views are found on itemView.
 */
class MainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
