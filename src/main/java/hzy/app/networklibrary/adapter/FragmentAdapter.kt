package hzy.app.networklibrary.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * The pager adapter of the tabbed screens: one page per fragment of the list, titled by titles
 * when given.
 */
class FragmentAdapter @JvmOverloads constructor(
    fm: FragmentManager,
    private val mList: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = mList[position]

    override fun getCount(): Int = mList.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
