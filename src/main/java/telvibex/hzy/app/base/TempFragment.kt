/*
 * Placeholder tab page that shows one line of text; tapping the text hands the context to
 * isNoLoginToLogin. newInstance packs the text and the entry type into arguments, and onCreate
 * reads them back. The root layout is built lazily: in onCreateView if the page is already
 * visible, otherwise in setUserVisibleHint once it becomes visible. The main entry type shows the
 * view_temp strip pushed below the status bar, and the normal entry type hides it.
 */
package telvibex.hzy.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.TextViewApp
import telvibex.hzy.app.R
import telvibex.hzy.app.util.isNoLoginToLogin

class TempFragment : BaseFragment() {
    private var text = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            entryType = bundle.getInt("entryType")
            text = bundle.getString("text")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // A page that is not visible yet keeps only the inflated view, and setUserVisibleHint
        // builds it later.
        if (isUserVisible) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before onCreateView has run there are no views, so a visibility change is ignored here.
        if (!isInitView) {
            return
        }
        // isInitRoot keeps the layout from being built a second time when the page is shown again.
        if (isUserVisible && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        if (entryType == ENTRY_TYPE_MAIN) {
            val main: View = mView.findViewById(R.id.view_temp)
            main.visibility = View.VISIBLE
            // Sets the margins to (0, status bar height, 0, 0), so the strip starts just below the
            // status bar.
            mView.findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(
                0, AppUtil.getStatusHeight(
                    mContext
                ), 0, 0
            )
        } else {
            mView.findViewById<View>(R.id.view_temp).visibility = View.GONE
        }
        val textView: TextViewApp = mView.findViewById(R.id.temp_text)
        textView.text = text
        mView.findViewById<View>(R.id.temp_text).setOnClickListener{
            // Taps arriving too soon after the previous one are dropped, so the next step is not
            // started twice.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            mContext.isNoLoginToLogin()
        }
    }

    override fun initData() {}

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.temp_fragment_temp
    }

    /**
     * Stays 0, the normal type, when the fragment has no arguments; newInstance defaults to the
     * main type instead.
     */
    private var entryType = 0

    companion object {
        const val ENTRY_TYPE_NORMAL = 0
        const val ENTRY_TYPE_MAIN = 1
        fun newInstance(text: String, entryType: Int = ENTRY_TYPE_MAIN): TempFragment {
            val fragment = TempFragment()
            val bundle = Bundle()
            bundle.putString("text", text)
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
