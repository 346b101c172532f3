package hzy.app.baidumaplibrary

import android.view.View
import android.widget.Button
import android.widget.TextView
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import org.greenrobot.eventbus.EventBus

/**
 * Shows the place picked in SearchAddressActivity (extras Latitude, Longitude, Province, City, Area,
 * DetailsAddress, name); 确定 posts it as a SearchAddressEvent for the screen that asked for an address.
 */
class ConfirmAddressActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.map_activity_confirm_address

    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    override fun initView() {
        val name = intent.getStringExtra("name") ?: ""
        val detail = intent.getStringExtra("DetailsAddress") ?: ""
        findViewById<TextView>(R.id.confirm_name_text).text = name
        findViewById<TextView>(R.id.confirm_address_text).text = detail
        findViewById<Button>(R.id.confirm_sure_btn).setOnClickListener {
            EventBus.getDefault().post(SearchAddressEvent().apply {
                addressProvince = intent.getStringExtra("Province")
                addressCity = intent.getStringExtra("City")
                addressArea = intent.getStringExtra("Area")
                addressName = name
                address = detail
                latitude = intent.getDoubleExtra("Latitude", 0.0)
                longitude = intent.getDoubleExtra("Longitude", 0.0)
            })
            finish()
        }
    }
}
