/*
 * Builds a Retrofit API proxy on HttpClient.httpUrl, using an OkHttp client with
 * RetrofitInterceptor, a body-level logging interceptor and 15-second connect and read timeouts.
 * Responses go through a Gson converter with NullStringToEmptyAdapterFactory, and calls run
 * through an RxJava adapter on the io scheduler. Callers go through create, which stores the
 * IHttpMessage listener before building. Each log line is decoded with AppUtil.decode, shown
 * through LogUtil and then forwarded to that listener. Every create call builds a new client and
 * Retrofit.
 */
package hzy.app.networklibrary.base

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import rx.schedulers.Schedulers

class HttpClientInstance {
    /**
     * Read each time a line is logged, not when the client is built, so a later create on this
     * instance also redirects messages from APIs built earlier.
     */
    private var httpMessage: IHttpMessage? = null

    private fun get(): API {
        val gson: Gson =
            GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
        return Retrofit.Builder().baseUrl(HttpClient.httpUrl)
            .client(
                OkHttpClient.Builder().addInterceptor(RetrofitInterceptor()).addInterceptor(BaseHttpLoggingInterceptor(object : BaseHttpLoggingInterceptor.Logger {
                        override fun log(message: String) {
                            val enMessage =AppUtil.decode(message)
                            LogUtil.show(enMessage, "请求日志")

                            httpMessage?.httpMessage(enMessage)
                        }
                    }).setLevel(BaseHttpLoggingInterceptor.Level.BODY)).connectTimeout(
                    15,
                    TimeUnit.SECONDS
                ).readTimeout(15, TimeUnit.SECONDS).build()
            )
            .addConverterFactory(CustomGsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }

    fun create(httpMessage: IHttpMessage): API {
        this.httpMessage = httpMessage
        return get()
    }

    interface IHttpMessage {
        fun httpMessage(message: String)
    }
}
