/*
 * Declares the server endpoints as suspend functions that Retrofit implements. ServiceBuilder
 * creates the instance, and its client adds the login token header. Most calls return ApiResponse
 * wrapping data that Gson maps. @JvmSuppressWildcards keeps the Map parameter types free of
 * wildcards, which Retrofit would reject.
 */
package common.net.util

import com.client.model.AgreementItem
import com.client.model.ConfigEvent
import com.client.model.ConfigRequest
import com.client.model.FeedbackRequest
import com.eldeza.dlklaeaf.ApiResponse
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean
import com.mojdkajkg.ambdnsg.AuthToken
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/** The app's server API. The stored login token travels in the "token" header (see ServiceBuilder). */
@JvmSuppressWildcards
interface SmsApi {
    @GET("api/agreement/list")
    suspend fun getAgreementList(): ApiResponse<List<AgreementItem?>>

    // Device token, with or without the device id header.
    @POST("api/token/device")
    suspend fun getToken(@Body params: Map<String, Any?>, @Header("deviceId") deviceId: String): ApiResponse<AuthToken>

    @POST("api/token/device")
    suspend fun deviceLogin(@Body params: Map<String, Any?>): ApiResponse<AuthToken>

    /**
     * Each headers entry becomes a request header, with its value converted by toString. phone and
     * type go in the query string, not a body.
     */
    @POST("api/sms/send")
    suspend fun sendSms(@HeaderMap headers: Map<String, Any>, @Query("phone") phone: String, @Query("type") type: String): ApiResponse<Any>

    /**
     * phone and code travel as query parameters; the answer carries the token that
     * ServiceBuilder's interceptor later sends.
     */
    @POST("api/login/code")
    suspend fun login(@Query("phone") phone: String, @Query("code") code: String, @HeaderMap headers: Map<String, Any>): ApiResponse<AuthToken>

    @POST("api/feedback")
    suspend fun sendFeedback(@Body request: FeedbackRequest): ApiResponse<String>

    @POST("api/config/query")
    suspend fun queryConfig(@Body request: ConfigRequest): ApiResponse<ConfigEvent>

    // Bill book endpoints.
    @GET("api/bill/month")
    suspend fun getMonthBill(@Query("month") month: String, @Query("booksType") booksType: Int): ApiResponse<HomeBillBean>

    /**
     * Takes the day's id, the same yyyyMMdd number that DailyBillDetail.id holds.
     */
    @GET("api/bill/day")
    suspend fun getDayBills(@Query("id") dailyBillId: Long): ApiResponse<HomeBillBean.DailyBillDetail>

    // Statistics of one bill type over a month, a year or a date range.
    @POST("api/bill/statistics")
    suspend fun getStatistics(@Body params: Map<String, Any?>): ApiResponse<BillStatistics>

    /**
     * Sends the same request as getStatistics, but Gson maps the whole body straight onto
     * BillStatistics.Response instead of ApiResponse.
     */
    @POST("api/bill/statistics")
    suspend fun requestData(@Body params: Map<String, Any?>): BillStatistics.Response

    // Bills of a date range, largest first (the chart hint).
    @POST("api/bill/page")
    suspend fun getBillPage(@Body params: Map<String, Any?>): ApiResponse<BillListBean>

    /**
     * Answers with a flat list of BillBean rather than the day-grouped HomeBillBean.
     */
    @POST("api/bill/list")
    suspend fun getBillList(@Body params: Map<String, Any?>): ApiResponse<List<BillBean>>

    /**
     * Sends the whole BillBean as JSON, defaults included, and answers with the bill as saved;
     * editBill works the same way.
     */
    @POST("api/bill/create")
    suspend fun createBill(@Body bill: BillBean): ApiResponse<BillBean>

    @POST("api/bill/edit")
    suspend fun editBill(@Body bill: BillBean): ApiResponse<BillBean>

    /**
     * The id goes in the query string, as it does for deleteDayBill.
     */
    @POST("api/bill/delete")
    suspend fun deleteBill(@Query("id") billId: Long): ApiResponse<Any>

    @POST("api/bill/deleteDay")
    suspend fun deleteDayBill(@Query("id") dailyBillId: Long): ApiResponse<Any>

    // Upload of the bills kept offline.
    @POST("api/bill/upload")
    suspend fun uploadBills(@Body bills: BillListBean): ApiResponse<Any>
}
