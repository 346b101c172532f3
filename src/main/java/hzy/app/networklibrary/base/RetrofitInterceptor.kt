package hzy.app.networklibrary.base

import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds to every request the user's token under HttpClient.TOKEY_KEY and the device language.
 */
class RetrofitInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HttpClient.TOKEY_KEY, HttpClient.getTokenValue())
            .header(HttpClient.LANGUAGE_KEY, Locale.getDefault().toLanguageTag())
            .build()
        return chain.proceed(request)
    }
}
