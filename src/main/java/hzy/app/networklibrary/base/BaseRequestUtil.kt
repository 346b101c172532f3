/*
 * Subscribes Retrofit Observables to the caller's observer with delivery on the Android main
 * thread, offering two overloads for each response shape. The overload taking a BaseActivity adds
 * the resulting Subscription to that activity's subscription. If baseView is null it never
 * subscribes, so the request is not made. The NoContext overload subscribes without keeping the
 * Subscription anywhere. Every request method returns at once while isUserApi is false.
 * errorInfoCommon and nextInfoCommon are the shared end-of-request steps: they stop the refresh
 * layout, hide the loading dialog and optionally switch the empty state.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object BaseRequestUtil {
    /**
     * Checked first by every request method; while false, no Observable is subscribed.
     */
    private var isUserApi = true

    val httpApi: API @JvmName("httpApi") get() = getHttpApi()
    fun getHttpApi(): API {
        // Each call builds a fresh API through HttpClient.create, including each read of httpApi.
        return HttpClient.create()
    }

    fun getHttpInstanceApi(httpMessage: HttpClientInstance.IHttpMessage): API {
        return HttpClientInstance().create(httpMessage)
    }

    /**
     * 获得返回数据是BaseEntry单个数据
     * @param api Observable<out BaseResponse<out BaseDataBean>>
     * @param mContext BaseActivity
     * @param baseView BaseView?
     * @param httpObserver HttpObserver<out BaseDataBean>
     */
    fun requestApiEntity(api: Observable<out BaseResponse<out BaseDataBean>>,
                         mContext: BaseActivity,
                         baseView: BaseView?,
                         httpObserver: HttpObserver<out BaseDataBean?>) {
        if (!isUserApi) return
        if (baseView != null) {
            // The out-projected observer cannot accept values as typed, so it is cast to
            // Subscriber<Any?>; erasure lets this work at run time. observeOn moves callbacks to
            // the main thread, while APIs built by HttpClient run the call itself on
            // Schedulers.io().
            mContext.subscription.add(api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver as Subscriber<Any?>))
        }
    }

    fun requestApiEntity(api: Observable<out BaseResponse<out BaseDataBean>>,
                         httpObserver: HttpObserverNoContext<out BaseDataBean>) {
        if (!isUserApi) return
        // The Subscription is dropped, so this request runs to the end even after the screen that
        // started it is gone.
        api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpObserver as Subscriber<Any?>)
    }

    /**
     * 获得返回数据是PageList分页对象
     * @param api Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>
     * @param mContext BaseActivity
     * @param baseView BaseView?
     * @param httpObserver HttpObserver<out BasePageInfoBean<out BaseDataBean>>
     */
    fun requestApiPageList(api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
                           mContext: BaseActivity,
                           baseView: BaseView?,
                           httpObserver: HttpObserver<out BasePageInfoBean<out BaseDataBean>>) {
        if (!isUserApi) return
        if (baseView != null) {
            mContext.subscription.add(api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver as Subscriber<Any?>))
        }
    }

    fun requestApiPageList(api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
                           httpObserver: HttpObserverNoContext<out BasePageInfoBean<out BaseDataBean>>) {
        if (!isUserApi) return
        api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpObserver as Subscriber<Any?>)
    }

    /**
     * 请求网络返回数据是String，限定死的，需要给我返回String
     * @param api Observable<BaseResponse<String>>
     * @param mContext BaseActivity
     * @param baseView BaseView?
     * @param httpObserver HttpObserver<String>
     */
    fun requestApiString(api: Observable<BaseResponse<String>>,
                         mContext: BaseActivity,
                         baseView: BaseView?,
                         httpObserver: HttpObserver<String>) {
        if (!isUserApi) return
        if (baseView != null) {
            // No cast is needed here because the String types are invariant.
            mContext.subscription.add(api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver))
        }
    }

    fun requestApiString(api: Observable<BaseResponse<String>>,
                         httpObserver: HttpObserverNoContext<String>) {
        if (!isUserApi) return
        api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpObserver)
    }

    /**
     * 获得返回数据是List列表的数据
     * @param api Observable<out BaseResponse<out List<out BaseDataBean>>>
     * @param mContext BaseActivity
     * @param baseView BaseView?
     * @param httpObserver HttpObserver<out List<out BaseDataBean>>
     */
    fun requestApiList(api: Observable<out BaseResponse<out List<out BaseDataBean>>>,
                       mContext: BaseActivity,
                       baseView: BaseView?,
                       httpObserver: HttpObserver<out List<out BaseDataBean>>) {
        if (!isUserApi) return
        if (baseView != null) {
            mContext.subscription.add(api.observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver as Subscriber<Any?>))
        }
    }

    fun requestApiList(api: Observable<out BaseResponse<out List<out BaseDataBean>>>,
                       httpObserver: HttpObserverNoContext<out List<out BaseDataBean>>) {
        if (!isUserApi) return
        api.observeOn(AndroidSchedulers.mainThread())
            .subscribe(httpObserver as Subscriber<Any?>)
    }

    /**
     * 请求错误，返回的错误信息，正常显示在空的信息界面中.
     * 不想显示在空界面中时，用requestEntryType控制
     * @param mContext BaseActivity
     * @param baseView BaseView
     * @param error String?
     * @param srl SmartRefreshLayout?
     * @param requestEntryType Int 0:显示在空界面中，其它值：不显示在空界面中
     * @param isShowToast Boolean 是否用toast的方式显示错误
     */
    fun errorInfoCommon(mContext: BaseActivity,
                        baseView: BaseView,
                        error: String?,
                        srl: SmartRefreshLayout?,
                        requestEntryType: Int = 0,
                        isShowToast: Boolean = true) {
        // Both the refresh and the load-more are finished with failure because either one may be
        // in progress.
        srl?.finishRefresh(false)
        srl?.finishLoadmore(false)
        mContext.showDialogLoading(false)
        // Only 0 routes the error to the empty view; any other value leaves the empty state
        // unchanged.
        if (requestEntryType == 0) {
            baseView.showEmptyFailView(error)
        }
        // Checked after the empty-view call, so it uses the loading state that call leaves. With
        // requestEntryType 1 and loading still showing, no toast appears; a null or empty error
        // never toasts.
        if (isShowToast && !baseView.emptyLoadingIsVisible()) {
            if (!error.isNullOrEmpty()) {
                mContext.showToast(error)
            }
        }
    }

    fun nextInfoCommon(mContext: BaseActivity,
                       baseView: BaseView,
                       srl: SmartRefreshLayout?,
                       requestEntryType: Int = 0) {
        srl?.finishRefresh(true)
        srl?.finishLoadmore(true)
        mContext.showDialogLoading(false)
        // In BaseFragment this switches to content only while the loading view is showing.
        if (requestEntryType == 0) {
            baseView.showEmptyContentView()
        }
    }

}
