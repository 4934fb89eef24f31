/*
 * Builds two Retrofit instances, one per address in EnvironmentManager, each with its own
 * OkHttpClient using the same interceptor. Retrofit itself is given a fixed base URL; the
 * interceptor replaces its scheme, host, port and path prefix with the current address on every
 * call, so switching environments needs no rebuild. getInstance and getClient return the same
 * instance.
 */
package unnamed

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Retrofit 客户端。每个请求发出时才按 EnvironmentManager 的当前地址改写，并带上登录用户的 token
 */
object ApiClientFactory {

    private const val PLACEHOLDER_BASE_URL = "http://evcs.api/"

    private fun build(baseUrl: () -> String): Retrofit {
        val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request()
                    // HttpUrl.get throws on a malformed address, so the call fails instead of
                    // going out.
                    val base = HttpUrl.get(baseUrl())
                    val url = request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port())
                            .encodedPath(base.encodedPath().trimEnd('/') + request.url().encodedPath())
                            .build()
                    val builder = request.newBuilder().url(url)
                    // Token and uid headers are added only while a token exists; otherwise the
                    // request goes without them.
                    UserSession.getAppToken()?.let {
                        builder.header("token", it).header("uid", UserSession.getUid().toString())
                    }
                    chain.proceed(builder.build())
                }
                .build()
        return Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * Each client is built on first use and then reused.
     */
    private val evcsRetrofit by lazy { build { EnvironmentManager.evcsApiUrl } }
    private val loginRetrofit by lazy { build { EnvironmentManager.loginApiUrl } }

    @JvmStatic
    fun getInstance(): Retrofit = evcsRetrofit

    @JvmStatic
    fun getClient(): Retrofit = evcsRetrofit

    @JvmStatic
    fun getLoginClient(): Retrofit = loginRetrofit
}
