/*
 * Lets the user pick an address by searching Baidu POIs, either by keyword in one city or around
 * the centre of the map, and lists the hits with their distance from the stored location. initView
 * wires the views and calls initMap, and addMarker centres the map and registers the callbacks
 * that call requestData. requestData calls poiSearch, which branches on mAdapter.keyWord: a
 * non-empty keyword runs a city search directly; an empty one reverse-geocodes the map centre, and
 * GeoListener then runs a city search for a nearby name. PoiSearchResultListener fills the shared
 * mList, advances pageNum and sets isLastPage. Tapping a row opens ConfirmAddressActivity, or a
 * WorkAreaTooltip when eventType is "WorkArea".
 */
package hzy.app.baidumaplibrary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.utils.DistanceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.Area
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Forwards onPause, onResume and onDestroy to the TextureMapView so that the map follows the
 * Activity lifecycle.
 */
class SearchAddressActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen rather than returning it. onCreate reads all four extras back. An
         * empty city makes initView fall back to getCity, and an eventType of "WorkArea" changes
         * what a row tap does.
         */
        fun newInstance(mContext: Context, city: String, eventType: String = "", searchHint: String = "请输入地址", themeId: Int = 0) {
            mContext.startActivity(Intent(mContext, SearchAddressActivity::class.java).putExtra("searchHint", searchHint)
                .putExtra("city", city).putExtra("eventType", eventType).putExtra("themeId", themeId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.map_activity_search_address
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * keyWord on this adapter also selects the search path in poiSearch (non-empty means a city
     * keyword search, empty means a reverse geocode of the map centre), and the rows use it to
     * highlight matches.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<PoiInfo>
    /**
     * City passed to every city search. It comes from the intent or getCity, and showChoose and
     * eventInfo replace it.
     */
    private var city: String = ""
    /**
     * Copied into SearchAddressEvent; the value "WorkArea" also switches the row tap to the area
     * tooltip.
     */
    private var eventType: String = ""
    override fun getStyleThemeId(): Int {
        return 0
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mapview).onPause()
    }

    /**
     * Receives a finished location refresh. A latitude of exactly 0.0 counts as no fix and is
     * ignored. Otherwise the pin moves to the fix, a city of "不限" is replaced by "北京" as in the
     * search code, and the keyword is cleared so that requestData searches around the new map
     * centre.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaiduUtil.RefreshLocation) {
        if (event.latitude != 0.0) {
            addMarker(event.latitude, event.longitude, R.drawable.wodeweizhi,1)
            city=if(getCity(mContext)=="不限") "北京" else getCity(mContext)
            mAdapter.keyWord=""
            requestData()
        }
    }

    private var baiduMap: BaiduMap? = null
    private var geocoder: GeoCoder? = null
    /**
     * Set in onMapStatusChangeStart only when the change comes from a user gesture, and cleared
     * again in onMapStatusChangeFinish.
     */
    private var mapGesture = false

    /**
     * Puts a single pin at lat/lon at zoom 18 and registers the load, status-change and
     * marker-click listeners again on every call. A latitude of exactly 0.0 makes the whole call a
     * no-op. The type value is stored in the marker's extraInfo under "type".
     */
    private fun addMarker(lat: Double, lon: Double, resource: Int,type:Int) {
        if (lat != 0.0) {
            // Removes all earlier overlays first, so only the new pin remains on the map.
            baiduMap?.clear()
            val builder = MapStatus.Builder()
            builder.zoom(18f)
            builder.target(LatLng(lat, lon))
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
            // Once the map has loaded, fits the view to the single point and then zooms out one
            // level from that, then searches around the centre with an empty keyword.
            baiduMap?.setOnMapLoadedCallback {
                val builder3 = LatLngBounds.Builder()//地图状态构建器
                builder3.include(LatLng(lat, lon))//确定包含所有点的最小矩形
                baiduMap?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder3.build()))
                baiduMap?.setMapStatus(MapStatusUpdateFactory.zoomBy(-1f))
                mAdapter.keyWord=""
                requestData()
            }
            // Every pan or zoom gesture that ends moves the marker to the new map centre and reloads the
            // nearby POIs with an empty keyword.
            baiduMap?.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
                override fun onMapStatusChangeFinish(status: MapStatus) {//地图状态改变结束
                    LogUtil.show("======onMapStatusChangeFinish======", "map")
                    // Without this check, a programmatic move such as the setMapStatus in
                    // addMarker, which the result listener triggers, would start another search
                    // after each result.
                    if (!mapGesture) return
                    mapGesture = false
                    baiduMap?.apply {
                        clear()
                        addOverlay(MarkerOptions().position(status.target).icon(BitmapDescriptorFactory.fromResource(R.drawable.wodeweizhi)).extraInfo(Bundle().apply { putInt("type", 1) }))
                    }
                    mAdapter.keyWord=""
                    requestData()
                }

                override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {//地图状态改变前
                    // This overload carries the reason, and any reason other than a gesture resets
                    // the flag to false.
                    mapGesture = p1 == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE
                }

                override fun onMapStatusChange(status: MapStatus) {//地图状态改变
                }

                override fun onMapStatusChangeStart(p0: MapStatus?) {//地图状态改变前
                }
            })
            val ll = LatLng(lat, lon)
            //使用自定义图标创建一个OverlayOptions对象
            //设置图片
            val bitmap = BitmapDescriptorFactory.fromResource(resource)
            val bundle = Bundle()
            bundle.putInt("type", type)
            val option = MarkerOptions().position(ll).icon(bitmap).extraInfo(bundle);
            baiduMap?.addOverlay(option)
            // Only logs the position of a marker that carries a "type" extra. Returning true
            // consumes the click.
            baiduMap?.setOnMarkerClickListener(BaiduMap.OnMarkerClickListener { marker ->
                if (marker != null) {
                    val extraInfo = marker.extraInfo
                    if (extraInfo != null && extraInfo.containsKey("type")) {
                        LogUtil.show("===lat" + marker.position.latitude + "===lng" + marker.position.longitude + "=======", "mapview")
                    }
                }
                //返回true终止事件
                true
            })

        }
    }

    /**
     * Hides the scale and zoom controls and hides the map view's second child when it is an
     * ImageView. It then configures the map type, traffic layer and gestures, and places the first
     * pin at lat/lon. myLat and myLng are only logged.
     */
    private fun initMap(lat: Double, lon: Double) {
        findViewById<TextureMapView>(R.id.mapview).showScaleControl(false)  //比例尺
        findViewById<TextureMapView>(R.id.mapview).showZoomControls(false) //缩放
        val child = findViewById<TextureMapView>(R.id.mapview).getChildAt(1) //百度图标

        //判断child是不是ImageView
        if (child != null && child is ImageView) {
            child.visibility = View.GONE
        }
        val myLat = getLatitude(mContext)
        val myLng = getLongitude(mContext)
        LogUtil.show("==myLat====" + myLat + "=====myLng====" + myLng + "=", "mapview")
        //获取BaiduMap对象
        baiduMap = findViewById<TextureMapView>(R.id.mapview).map
        //设置普通地图
        baiduMap?.mapType = BaiduMap.MAP_TYPE_NORMAL
        //打开实时路况图层
        baiduMap?.isTrafficEnabled = true
        //设置不显示指南针
        baiduMap?.uiSettings?.isCompassEnabled = false
        //设置可滚动
        baiduMap?.uiSettings?.isScrollGesturesEnabled = true
        //设置缩放手势
        baiduMap?.uiSettings?.isZoomGesturesEnabled = true
        //设置旋转手势
        baiduMap?.uiSettings?.setRotateGesturesEnabled(false)
        //设置所有手势
        baiduMap?.uiSettings?.setAllGesturesEnabled(true)
        // On ACTION_DOWN, tells the parent not to intercept touches, so that a drag pans the map
        // instead of scrolling the surrounding layout. ACTION_UP or ACTION_CANCEL hands touch
        // handling back to the parent.
        baiduMap?.setOnMapTouchListener {
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    val viewPage = findViewById<TextureMapView>(R.id.mapview).parent
                    viewPage.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP ->  {
                    val viewPage = findViewById<TextureMapView>(R.id.mapview).parent
                    viewPage.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        addMarker(lat, lon, R.drawable.wodeweizhi,1)
        //可视化POI图标
        baiduMap?.showMapPoi(true)
    }

    /**
     * Created in initView and destroyed in onDestroy. The keyword path and the geocoder path share
     * this one instance, and poiSearch replaces its listener before each request.
     */
    private lateinit var poiSearch: PoiSearch
    /**
     * The same list object backs the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private var mList = ArrayList<PoiInfo>()

    /**
     * The extras are read before super.onCreate so that the fields are already set if
     * BaseActivity's onCreate runs initView. newInstance always puts all four extras, and the
     * non-null String fields expect them to be present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        themeId = intent.getIntExtra("themeId", themeId)
        searchHint = intent.getStringExtra("searchHint")
        eventType = intent.getStringExtra("eventType")
        city = intent.getStringExtra("city")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mapview).onResume()
    }

    /**
     * Loads the area data on a background executor. It then walks the three-level area tree for
     * the first district whose name equals county, storing that district's indices and ids in
     * option1..option3 and option1Id..option3Id, which showChoose uses as the picker's starting
     * selection. With an empty county, the data is only loaded.
     */
    private fun initAddressOption(county: String) {
        ExecutorObj.newExecutorService().execute {
            OptionData.getAreaList(mContext)
            if (county.isNotEmpty()) {
                out@ for (i in 0 until OptionData.getAreaList1().size) {
                    val areaList1 = OptionData.getAreaList1()[i]
                    for (j in 0 until areaList1.child.size) {
                        val areaList2 = areaList1.child[j]
                        for (k in 0 until areaList2.child.size) {
                            val areaList3 = areaList2.child[k]
                            if (areaList3.name == county) {
                                option1 = i
                                option1Id = areaList1.id
                                option2 = j
                                option2Id = areaList2.id
                                option3 = k
                                option3Id = areaList3.id
                                break@out
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Search runs from the button, from the IME search action, or on any text change, and each
     * path sets keyWord and requests the first page. Emptied text starts no search and leaves the
     * last results on screen.
     */
    override fun initView() {
        if (city.isEmpty()) {
            city = getCity(mContext)
        }
        pageNum = 0
        val bar = immersionBar()
        val view = findViewById<View>(R.id.view_temp)
        AppUtil.setFullScreenAndMarginImmersion(bar, mContext, view, true, true)
        poiSearch = PoiSearch.newInstance()
        //搜索
        findViewById<EditTextApp>(R.id.search_edit).hint = searchHint
        // Input is limited to 12 characters and passes through the emoji filter.
        findViewById<EditTextApp>(R.id.search_edit).filters=arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            // Drops rapid repeated taps; the other click handlers below use the same guard.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            val s = findViewById<EditTextApp>(R.id.search_edit).text.toString()
            if (!TextUtils.isEmpty(s)) {
                mAdapter.keyWord=s
                requestData()
            }
        }
        findViewById<EditTextApp>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val search = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                if (search.isNotEmpty()) {
                    mAdapter.keyWord=search
                    requestData()
                }
            }
        })
        findViewById<TextViewApp>(R.id.address_area_text_top).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(this@SearchAddressActivity)
            showChoose(findViewById<TextViewApp>(R.id.address_area_text_top))
        }
        findViewById<TextViewApp>(R.id.address_area_text_top).text = city
        // The "定位中..." text doubles as an in-progress flag, so a second tap during a refresh does
        // nothing. The request is posted with the text view attached, and the fix comes back
        // through eventInfo.
        findViewById<CircleImageView>(R.id.chongxindingwei_address_top).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            findViewById<TextViewApp>(R.id.address_area_text_top).apply {
                if (text.toString() == "定位中...") {
                    return@setOnClickListener
                }
                text = "定位中..."
            }
            EventBus.getDefault().post(BaiduUtil.RefreshLocation().apply { addressTipTextCity = findViewById(R.id.address_area_text_top) })
        }
        // initMap runs before mAdapter is assigned a few lines below, and its map callbacks read
        // mAdapter. mAdapter must therefore exist before any of those callbacks can fire.
        initMap(getLatitude(mContext), getLongitude(mContext))
        findViewById<EditTextApp>(R.id.search_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //隐藏软键盘
                AppUtil.hideInput(mContext)
                val s = findViewById<EditTextApp>(R.id.search_edit).text.toString()
                if (!TextUtils.isEmpty(s)) {
                    mAdapter.keyWord=s
                    requestData()
                }
            }
            // Returning false lets the editor carry on with its default handling of the action.
            false
        }
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)
        // Both pull gestures start disabled. PoiSearchResultListener enables load-more after a
        // page that is not the last.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
        initSrlScroll(findViewById(R.id.srl),findViewById(R.id.nest_scroll_view))
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            // Load-more keeps pageNum and appends the next page instead of replacing the list.
            requestData(false)
        }
        initData()
    }

    /**
     * Load-more is allowed only with more than 10 rows and when the NestedScrollView either cannot
     * scroll or sits exactly at its bottom. For example, with a child 2000 px high, a view 800 px
     * high and no padding, scrollY must be 1200.
     */
    private fun initSrlScroll(srl: SmartRefreshLayout,nestScrollView:NestedScrollView) {
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canLoadmore(content: View?): Boolean {
                return if (mList.size > 10) {
                    if (!nestScrollView.canScrollVertically(0)) {
                        true
                    } else nestScrollView.scrollY == nestScrollView.getChildAt(0).measuredHeight - nestScrollView.measuredHeight + nestScrollView.paddingBottom + nestScrollView.paddingTop
                } else {
                    false
                }
            }

            override fun canRefresh(content: View?): Boolean {
                return false
            }
        })
    }

    /**
     * Retry always starts again from the first page, using whatever keyword is current.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    /**
     * Posts RefreshLocation2 first, then releases both search objects and the map view.
     */
    override fun onDestroy() {
        EventBus.getDefault().post(BaiduUtil.RefreshLocation2())
        super.onDestroy()
        poiSearch.destroy()
        geocoder?.destroy()
        findViewById<TextureMapView>(R.id.mapview).onDestroy()
    }


    /**
     * isFirst restarts paging at page 0. A new result listener carrying isFirst is installed on
     * each call. Keyword searches use a page size of 20 and fall back from an empty city to
     * getCity, with "不限" mapped to "北京". With no keyword and no map yet, nothing is sent.
     */
    private fun poiSearch(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 0
        }
        poiSearch.setOnGetPoiSearchResultListener(PoiSearchResultListener(this, isFirst))
        if (mAdapter.keyWord.length > 0) {
            poiSearch.searchInCity(
                PoiCitySearchOption().city(if (city.isEmpty()) if (getCity(mContext) == "不限") "北京" else getCity(mContext) else city).keyword(mAdapter.keyWord)//关键字
                    .pageNum(pageNum).pageCapacity(20)
            )//查询区域的数据
        } else {
            if (baiduMap != null) {
                // The GeoCoder is created once, on first use, and released in onDestroy. Its listener
                // is replaced on every request, so the keyword search asks for this request's page.
                if (geocoder == null) geocoder = GeoCoder.newInstance()
                geocoder?.setOnGetGeoCodeResultListener(GeoListener(this@SearchAddressActivity, pageNum))
                geocoder?.reverseGeoCode(ReverseGeoCodeOption().location(baiduMap!!.mapStatus.target))//拖动后的地图中心点
            }
        }
    }

    /**
     * Holds the activity weakly so that a pending search does not keep a closed screen alive, and
     * drops null results. On success it computes distances, sorts, and replaces the list for a
     * first page or appends for a later page. A failure changes the screen only for a first page.
     */
    class PoiSearchResultListener(activity: SearchAddressActivity, val isFirst: Boolean) : OnGetPoiSearchResultListener {
        override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {}

        override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {}
        override fun onGetPoiDetailResult(p0: PoiDetailResult?) {}
        private val weakReference = WeakReference(activity)
        override fun onGetPoiResult(poiResult: PoiResult?) {
            val activity1 = weakReference.get()
            if (activity1 == null || poiResult == null) return
            // Stops the load-more spinner and shows the content view before either branch runs.
            activity1.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            activity1.showEmptyContentView()
            if (SearchResult.ERRORNO.NO_ERROR.name == poiResult?.error?.name) {
                activity1.pageNum++
                val list = ArrayList<PoiInfo>()
                poiResult.allPoi?.forEach {
                    if (it.location != null) {
                        it?.apply {
                            // Straight-line metres from the stored location to the POI, rounded to
                            // a whole number. For example, 1234.4 m formats as "1234" and is
                            // stored as 1234, which the row later shows as "1.23KM".
                            val center = DecimalFormat("0").format(DistanceUtil.getDistance(LatLng(getLatitude(activity1), getLongitude(activity1)), it.location))
                            setDistance(center.toInt())
                        }

                        list.add(it)
                    }
                }
                // Counted before results without a location are dropped, so a full page of 20 with
                // any such entry keeps paging on.
                activity1.isLastPage = (poiResult.allPoi?.size ?: 0) < 20//20为每次查询数量
                activity1.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!activity1.isLastPage)
                Collections.sort(list, PoiSortComparator())
                // When every hit lacks a location, mList is left unchanged.
                if (list.isNotEmpty()) {
                    if (isFirst) {
                        activity1.mList.clear()
                        val get = list.get(0)
                        if (get.location != null) {
                            // On a first page the marker moves to the first result after sorting.
                            // addMarker re-registers the map callbacks; only a later gesture makes
                            // them run requestData with an empty keyword.
                            activity1.addMarker(get.location.latitude, get.location.longitude, R.drawable.wodeweizhi,1)
                        }
                    }
                    activity1.mList.addAll(list)
                    activity1.mAdapter.notifyDataSetChanged()
                }
            } else {
                LogUtil.show("poi检索失败" + "====" + poiResult?.status + "=======" + poiResult?.error?.name)
                if (isFirst) {
                    if (poiResult?.error?.name == SearchResult.ERRORNO.NETWORK_ERROR.name) {
                        activity1.showEmptyFailView("网络错误，请重试")
                    } else if (poiResult?.error?.name == SearchResult.ERRORNO.NETWORK_TIME_OUT.name) {
                        activity1.showEmptyFailView("请求超时，请重试")
                    } else if (poiResult?.error?.name == SearchResult.ERRORNO.RESULT_NOT_FOUND.name) {
                        // "No match" marks the search as finished and turns load-more off; every
                        // other error shows a retry message and leaves paging as it was.
                        activity1.showEmptyNoDataView("无匹配结果")
                        activity1.isLastPage = true
                        activity1.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!activity1.isLastPage)
                    } else {
                        activity1.showEmptyFailView("检索失败，请重试")
                    }
                    activity1.mList.clear()
                    activity1.mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Turns a reverse-geocode result into a city keyword search for the page captured when the
     * request was made. The keyword is the first nearby POI's name, or "小区" when there are no
     * nearby POIs or the name is null. No listener is set here: the results reach the one that
     * poiSearch installed just before geocoding.
     */
    class GeoListener(activity: SearchAddressActivity, private val page: Int) : OnGetGeoCoderResultListener {
        override fun onGetGeoCodeResult(p0: GeoCodeResult?) {}
        val weakReference = WeakReference(activity)
        override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult?) {
            val activity1 = weakReference.get()
            if (activity1 == null || reverseGeoCodeResult == null) return
            val poiList = reverseGeoCodeResult.poiList
            if (poiList == null || poiList.isEmpty()) {
                val option = PoiCitySearchOption().city(
                    if (activity1.city.isEmpty()) if (getCity(activity1) == "不限") "北京" else getCity(activity1) else activity1.city
                ).keyword("小区")//关键字
                    .pageNum(page).pageCapacity(20)
                // Storing the keyword makes the rows highlight it. It also sends later load-more
                // calls down the keyword path instead of geocoding again.
                activity1.mAdapter.keyWord="小区"
                activity1.poiSearch.searchInCity(option)//查询区域的数据
            } else {
                val address = poiList.get(0)//Poi信息
                val option = PoiCitySearchOption().city(
                    if (activity1.city.isEmpty()) if (getCity(activity1) == "不限") "北京" else getCity(activity1) else activity1.city
                ).keyword(address.name ?: "小区")//关键字
                    .pageNum(page).pageCapacity(20)
                LogUtil.show("===address.featureName:" + address.name + "=========", "map")
                activity1.mAdapter.keyWord=address.name ?: "小区"
                activity1.poiSearch.searchInCity(option)//查询区域的数据
            }
        }

    }

    /**
     * The loading view is shown only while the content view is hidden, so a load-more over
     * existing rows does not blank them.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (!emptyContentVisible()) {
            showEmptyLoading()
        }
        poiSearch(isFirst)
    }
    /**
     * Posts the chosen address as a SearchAddressEvent tagged with this screen's eventType, then
     * hides the keyboard and closes the screen.
     */
    fun postEvent(addressProvince: String, addressCity: String, addressArea: String, addressName: String, longitude: Double, latitude: Double, address: String) {
        EventBus.getDefault().post(SearchAddressEvent().apply {
            this.addressProvince = addressProvince
            this.addressCity = addressCity
            this.addressArea = addressArea
            this.addressName = addressName
            this.longitude = longitude
            this.latitude = latitude
            this.address = address
            this.eventType = this@SearchAddressActivity.eventType
        })
        AppUtil.hideInput(this@SearchAddressActivity)
        finish()
    }

    /**
     * Nested scrolling is turned off so that the surrounding NestedScrollView does the scrolling.
     * The local lateinit lets the row binder read keyWord from the adapter it belongs to.
     */
    private fun initRecyclerAdapter(activity: BaseActivity, recyclerView: HeaderRecyclerView, mList: ArrayList<PoiInfo>): BaseRecyclerAdapter<PoiInfo> {
        recyclerView.isNestedScrollingEnabled = false
        lateinit var mAdapter: BaseRecyclerAdapter<PoiInfo>
        mAdapter = object : BaseRecyclerAdapter<PoiInfo>(R.layout.map_item_address, mList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val poiInfo = mList.get(position)
                    // The current keyword is highlighted in main_color inside both the name and
                    // the address.
                    holder.itemView.findViewById<TextViewApp>(R.id.name).text = AppUtil.putStrSearch(activity, mAdapter.keyWord, poiInfo.name, R.color.main_color)
                    holder.itemView.findViewById<TextViewApp>(R.id.address).text =
                        AppUtil.putStrSearch(activity, mAdapter.keyWord, poiInfo.address, R.color.main_color)
                    // The distance is stored in metres and shown in kilometres with two decimals;
                    // for example, 1500 is shown as "1.50KM".
                    holder.itemView.findViewById<TextViewApp>(R.id.distance).text = DecimalFormat("0.00").format(poiInfo.distance / 1000f).toString() + "KM"
                    holder.itemView.findViewById<LinearLayout>(R.id.layout_address).setOnClickListener {
                        if (eventType == "WorkArea") {
                            val city = poiInfo.city
                            var index = 0
                            var provinceIndex = 0
                            var find = false
                            // Looks up the POI's city among the second-level areas. Its indices
                            // i and j are kept and used below.
                            out@ for (i in 0 until OptionData.getAreaList1().size) {
                                val areaList1 = OptionData.getAreaList1()[i]
                                for (j in 0 until areaList1.child.size) {
                                    val areaList2 = areaList1.child[j]
                                    if (areaList2.name == city) {
                                        find = true
                                        provinceIndex = i
                                        index = j;
                                        break@out
                                    }
                                }
                            }
                            if (find) {
                                // Drops the first entry of the city's district list and works on
                                // the rest.
                                val subList = OptionData.getAreaList3()[provinceIndex][index].subList(1, OptionData.getAreaList3()[provinceIndex][index].size)
                                val sort = ArrayList<Area>()
                                // Pairwise scan for repeated names. For ["A","B","A"], sort gets A
                                // once; for ["A","A","A"], it gets A three times (twice for k=0,
                                // once for k=1).
                                for (k in 0 until subList.size - 1) {
                                    val areaList2 = subList[k]
                                    for (k1 in k + 1 until subList.size) {
                                        if (areaList2.name == subList[k1].name) {
                                            sort.add(areaList2)
                                        }
                                    }
                                }
                                if (sort.isNotEmpty()) {
                                    // filter is used only as an emptiness check, so marking
                                    // happens only if at least one district name is not repeated.
                                    // Repeated districts are then marked selected, together with
                                    // their "全部" child.
                                    val filter = subList.filter { area -> area.name != sort.find { sort1 -> sort1.name == area.name }?.name }
                                    if (filter.isNotEmpty()) {
                                        subList.forEach { area ->
                                            sort.forEach { sort1 ->
                                                if (area.name == sort1.name) {
                                                    area.mSelected = true
                                                    area.child.forEach {
                                                        if (it.name == "全部") {
                                                            it.mSelected = true
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Shows the tooltip for the province and city found above, and the
                                // return skips opening ConfirmAddressActivity.
                                WorkAreaTooltip(mContext) {

                                }.show(OptionData.getAreaList1()[provinceIndex].name).initData(provinceIndex, index,subList)

                                return@setOnClickListener
                            }
                        }
                        // Every other tap opens ConfirmAddressActivity with the POI's coordinates,
                        // region names, address and name.
                        activity.mContext.startActivity(Intent(activity.mContext, ConfirmAddressActivity::class.java).putExtra("Latitude", poiInfo.location.latitude).putExtra(
                            "Longitude", poiInfo.location.longitude
                        ).putExtra("Province", poiInfo.province).putExtra("City", poiInfo.city).putExtra("Area", poiInfo.area).putExtra("DetailsAddress", poiInfo.address).putExtra("name", poiInfo.name))
                    }
                }
            }

        }
        // The whole-item callback does nothing; taps are handled by the layout_address listener
        // set in the binder.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(activity).setColorResource(R.color.gray_e1).setLeftPadding(R.dimen.dp_12).setRightPadding(R.dimen.dp_12).setSpan(R.dimen.dp_05).setShowLastLine(false).build())
        // A change duration of 0 means notifyDataSetChanged redraws the rows without a fade.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = mAdapter
        return mAdapter
    }
    /**
     * Picker indices and area ids of the last city chosen or matched. They start at 0 and "", so
     * the picker opens on the first entries.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    private var searchHint = "搜索"
    private var themeId = 0
    /**
     * Opens the city picker at the stored selection. Choosing the current city does nothing.
     * Otherwise the ids, indices, city and label are updated and the first page is searched again,
     * keeping the current keyword, or the current map centre when the keyword is empty.
     */
    private fun showChoose(textView: TextView) {
        AppUtil.hideInput(this@SearchAddressActivity)
        OptionData.getAreaList(mContext)
        PickerDialogUtil.initCityPickView(mContext,
            option1,
            option2,
            option3,
            OptionData.getAreaList1(),
            OptionData.getAreaList2(),
            null,
            object : OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, option3: Int, option4: Int, v: View?) {
                    if (city == OptionData.getAreaList2()[options1][option2].name) {
                        return
                    }
                    val areaList1 = OptionData.getAreaList1()[options1].name
                    val areaList2 = OptionData.getAreaList2()[options1][option2].name
                    val areaList3 = OptionData.getAreaList3()[options1][option2][option3].name
                    option1Id = OptionData.getAreaList1()[options1]?.id ?: ""
                    option2Id = OptionData.getAreaList2()[options1][option2]?.id ?: ""
                    option3Id = OptionData.getAreaList3()[options1][option2][option3]?.id ?: ""
                    city = OptionData.getAreaList2()[options1][option2].name ?: ""
                    textView.text = city
                    this@SearchAddressActivity.option1 = options1
                    this@SearchAddressActivity.option2 = option2
                    this@SearchAddressActivity.option3 = option3
                    requestData()
                }

            },
            "选择城市",
            R.color.black).show()
    }


    private fun initData() {


    }


}
