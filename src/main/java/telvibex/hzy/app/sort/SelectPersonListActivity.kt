package telvibex.hzy.app.sort

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.sort_activity_contact_list.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

/**
 * Picks people (ContactListFragment, ENTRY_TYPE_SELECT): from the user's contacts to start a group chat
 * (SELECT_TYPE_GROUP, which ChatTabFragment answers), or from a group's members to mention in its chat
 * (SELECT_TYPE_ATE with the group's id, which ChatActivity answers). The picks are kept in listPerson and
 * counted on the header's confirm text; confirming posts SelectListEvent with them and closes. The box
 * searches the contacts by name; the letter index's search slot brings the keyboard up in it (showSoft).
 */
class SelectPersonListActivity : AppBaseActivity() {
    companion object {
        const val SELECT_TYPE_GROUP = 0
        const val SELECT_TYPE_ATE = 2

        fun newInstance(mContext: Context, selectType: Int = SELECT_TYPE_GROUP, groupId: String = "") {
            mContext.startActivity(Intent(mContext, SelectPersonListActivity::class.java)
                    .putExtra("selectType", selectType)
                    .putExtra("groupId", groupId))
        }
    }

    val listPerson = ArrayList<PersonInfoBean>()
    private var selectType = SELECT_TYPE_GROUP
    private var groupId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        selectType = intent.getIntExtra("selectType", SELECT_TYPE_GROUP)
        groupId = intent.getStringExtra("groupId") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.sort_activity_contact_list

    override fun getEmptyLayout(): View? = null

    override fun initView() {
        layout_header.setTitle(if (selectType == SELECT_TYPE_ATE) "选择提醒的人" else "选择联系人")
        layout_header.fabiaoText.visibility = View.VISIBLE
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (listPerson.isEmpty()) {
                showToast("请选择联系人")
                return@setOnClickListener
            }
            EventBusUtil.post(ContactListFragment.SelectListEvent().apply {
                list = ArrayList(listPerson)
                selectType = this@SelectPersonListActivity.selectType
            })
            finish()
        }
        notifyPersonDataSetChanged()
        val fragment = supportFragmentManager.findFragmentById(R.id.contact_fragment_layout) as? ContactListFragment
                ?: ContactListFragment.newInstance(ContactListFragment.ENTRY_TYPE_SELECT, groupId).also {
                    supportFragmentManager.beginTransaction().add(R.id.contact_fragment_layout, it).commit()
                }
        search_edit.searchContacts(fragment)
    }

    /** The picks changed: the confirm text counts them. */
    fun notifyPersonDataSetChanged() {
        layout_header.fabiaoText.text = if (listPerson.isEmpty()) "确定" else "确定(${listPerson.size})"
    }

    fun showSoft() {
        EditTextUtil.showSoft(mContext, search_edit)
    }
}
