/*
 * Logs OkHttp traffic through the given Logger. NONE passes requests straight on; BASIC logs the
 * request line and the status with elapsed milliseconds; HEADERS adds request headers; BODY adds
 * both bodies.
 */
package hzy.app.networklibrary.base

import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Hands each request and its answer to the logger, in as much detail as the level asks for.
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level { NONE, BASIC, HEADERS, BODY }

    interface Logger {
        fun log(message: String)
    }

    /**
     * Volatile so a level set on one thread is seen by the network threads running intercept.
     */
    @Volatile
    private var level = Level.NONE

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        logger.log("--> ${request.method()} ${request.url()}")
        if (level != Level.BASIC) {
            logger.log(request.headers().toString())
            val body = request.body()
            if (level == Level.BODY && body != null) {
                val buffer = Buffer()
                body.writeTo(buffer)
                logger.log(buffer.readString(Charset.forName("UTF-8")))
            }
        }
        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            // Logged, then rethrown so the caller still receives the failure.
            throw e
        }
        // Nanoseconds to milliseconds, e.g. 250000000 / 1000000 = 250ms.
        val tookMs = (System.nanoTime() - startNs) / 1000000
        logger.log("<-- ${response.code()} ${response.message()} ${response.request().url()} (${tookMs}ms)")
        if (level == Level.BODY && response.body() != null) {
            // peekBody reads a copy, so the caller can still consume the body; Long.MAX_VALUE sets
            // no size limit.
            logger.log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}
