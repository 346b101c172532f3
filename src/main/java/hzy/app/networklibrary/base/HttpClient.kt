/*
 * Builds the Retrofit API used by BaseRequestUtil. Each create() call makes a new Gson,
 * OkHttpClient and Retrofit, with the base URL from httpUrl and 15-second connect and read
 * timeouts. It also sets a converter whose Gson uses NullStringToEmptyAdapterFactory and an RxJava
 * adapter that runs calls on Schedulers.io(). The token helpers derive their value from the stored
 * user id.
 */
package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getUserId

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

import rx.schedulers.Schedulers

object HttpClient {
    private const val baseURL = "http://203.0.113.10:9099/banian/"
    private const val baseURLLocal = "http://192.168.0.104:9099/banian/"
    // The server is a setting (the system property http.url), which README points at this machine.
    val httpUrl: String @JvmName("httpUrl") get() = System.getProperty("http.url") ?: "http://127.0.0.1:9099/banian/"
    fun getHttpUrl(): String {
        return httpUrl
    }
    fun getTokenKey(): String {
        return TOKEY_KEY
    }

    const val TOKEY_KEY = "token_banian"
    const val LANGUAGE_KEY = "Accept-Language"
    const val CONNECT_TIME_OUT = 15L
    const val READ_TIME_OUT = 15L

    fun getTokenValue(): String {
        // A user id of 0 gives an empty token; for example, id 57 gives "57".
        return if (getUserId(App.instance()) != 0) (getUserId(App.instance())).toString() else ""
    }

    val isAllowLoadSdk: Boolean @JvmName("allowLoadSdk") get() = isAllowLoadSdk()
    fun isAllowLoadSdk(): Boolean {
        // True only when the token is non-empty and getFirstResumeApp returns false.
        return getTokenValue().isNotEmpty() && !getFirstResumeApp(App.instance())
    }

    private fun get(): API {
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()

        return Retrofit.Builder()
            .baseUrl(getHttpUrl())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(RetrofitInterceptor())
                    .addInterceptor(
                        BaseHttpLoggingInterceptor(HttpLogger)
                            .setLevel(BaseHttpLoggingInterceptor.Level.BODY)
                    )
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(CustomGsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }


    /**
     * Returns a new instance each time; hold the result to reuse one client.
     */
    fun create(): API {
        return get()
    }

}
