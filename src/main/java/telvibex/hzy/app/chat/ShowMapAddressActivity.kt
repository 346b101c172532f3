/*
 * The caller's coordinates and optional address event arrive as Intent extras and are copied into
 * fields in onCreate. initView turns them into the map's camera, its marker and the two text lines
 * below. The map view is kept in step with the activity by forwarding each lifecycle call to it.
 */
package telvibex.hzy.app.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng

import hzy.app.networklibrary.basbean.SearchAddressEvent

import kotlinx.android.synthetic.main.chat_activity_show_map_address.*

import telvibex.hzy.app.R
import telvibex.hzy.app.base.AppBaseActivity

/**
 * A place shared in a chat (ChatActivity, row code 2): the map centred on it with a marker, under it the
 * place's name and address as the message's SearchAddressEvent gives them.
 */
class ShowMapAddressActivity : AppBaseActivity() {
    companion object {
        /**
         * addressEvent is read back with getSerializableExtra, so a null or non-Serializable value
         * leaves the address lines on their fallbacks.
         */
        fun newInstance(mContext: Context, latitude: Double, longitude: Double, addressEvent: SearchAddressEvent?) {
            mContext.startActivity(Intent(mContext, ShowMapAddressActivity::class.java)
                    .putExtra("latitude", latitude)
                    .putExtra("longitude", longitude)
                    .putExtra("addressEvent", addressEvent))
        }
    }

    private var latitude = 0.0
    private var longitude = 0.0
    private var addressEvent: SearchAddressEvent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold them for anything
        // the base class runs from there. Missing coordinates default to 0.0, 0.0.
        latitude = intent.getDoubleExtra("latitude", 0.0)
        longitude = intent.getDoubleExtra("longitude", 0.0)
        addressEvent = intent.getSerializableExtra("addressEvent") as? SearchAddressEvent
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.chat_activity_show_map_address

    override fun getEmptyLayout(): View? = null

    override fun initView() {
        layout_header.setTitle("位置信息")
        val position = LatLng(latitude, longitude)
        mapview.showZoomControls(false)
        // The camera centres on the shared place at zoom 17; the zoom buttons are hidden above.
        mapview.map.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(position).zoom(17f).build()))
        mapview.map.addOverlay(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(R.drawable.weizhi_2)))
        val name = addressEvent?.addressName
        // A missing or empty name shows the generic chat_weizhi_weizhi text, and a missing address
        // shows an empty line.
        address_name_text.text = if (name.isNullOrEmpty()) getString(R.string.chat_weizhi_weizhi) else name
        address_text.text = addressEvent?.address ?: ""
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onDestroy() {
        // The map view is torn down before the activity's own onDestroy, while onResume and
        // onPause forward to it after super.
        mapview.onDestroy()
        super.onDestroy()
    }
}
