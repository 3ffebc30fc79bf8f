/*
 * create resolves the base URL, preferring the override, and reuses one SmsApi per URL from a
 * shared concurrent map. Switching baseUrl therefore reaches a new server without rebuilding
 * earlier services. All services share one OkHttpClient.
 */
package common.net.util

import com.core.app.AppGlobals
import com.xy.powersave.wishess.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ui.common.util.AgreementUrls
import java.util.concurrent.ConcurrentHashMap

/** Gives the app's server API, one Retrofit service per base URL. */
class ServiceBuilder(type: Int) {
    fun create(): SmsApi {
        // Retrofit requires this URL to end with "/".
        val url = baseUrl ?: AppGlobals.context.getString(R.string.server_base_url)
        return apis.getOrPut(url) {
            Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create())
                .build().create(SmsApi::class.java)
        }
    }

    companion object {
        /** Overrides R.string.server_base_url (tests set it to their stub server). */
        @Volatile
        var baseUrl: String? = null
        private val apis = ConcurrentHashMap<String, SmsApi>()
        /**
         * The token is read on every request, so logging in or out affects the very next call. An
         * empty or missing token sends no header.
         */
        private val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = AgreementUrls.getString("login_token")
            val request = chain.request()
            chain.proceed(if (token.isNullOrEmpty()) request else request.newBuilder().header("token", token).build())
        }.build()
    }
}
