package telvibex.hzy.app.sort

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil

import kotlinx.android.synthetic.main.sort_activity_contact_list.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

/**
 * The user's contacts A-Z (ContactListFragment, ENTRY_TYPE_NORMAL) under a box that searches them by
 * name; the letter index's search slot brings the keyboard up in the box (showSoft).
 */
class ContactListActivity : AppBaseActivity() {
    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ContactListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.sort_activity_contact_list

    override fun getEmptyLayout(): View? = null

    override fun initView() {
        layout_header.setTitle("通讯录")
        val fragment = supportFragmentManager.findFragmentById(R.id.contact_fragment_layout) as? ContactListFragment
            ?: ContactListFragment.newInstance(ContactListFragment.ENTRY_TYPE_NORMAL).also {
                supportFragmentManager.beginTransaction().add(R.id.contact_fragment_layout, it).commit()
            }
        search_edit.searchContacts(fragment)
    }

    fun showSoft() {
        EditTextUtil.showSoft(mContext, search_edit)
    }
}

/**
 * The search box of a contact list: the keyboard's search, or emptying the box, loads the list again
 * for what the box holds (ContactListFragment's keyWord).
 */
internal fun EditText.searchContacts(fragment: ContactListFragment) {
    val search = {
        fragment.setKeyWord(text.toString().trim())
        fragment.requestSearchData(true)
    }
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AppUtil.hideInput(context as? android.app.Activity)
            search()
        }
        false
    }
    addTextChangedListener(object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: android.text.Editable?) {
            if (s.isNullOrEmpty()) search()
        }
    })
}
