/*
 * Gson fills this from the body of getStatistics, or from data of the Response returned by
 * requestData. Amounts stay the strings the server sends. A list the server omits stays null, so
 * callers check each one before iterating.
 */
package com.elvavia.amnfmsg.acoaioskg.beamesg

/** Statistics of one bill type over a period: per point, per type and per tag. */
class BillStatistics {
    var totalAmount: String? = null
    var averageAmount: String? = null
    var statisticsDataList: MutableList<StatisticsDataList>? = null
    var typeStatisticsList: MutableList<TypeStatisticsList>? = null
    var tagStatisticsList: MutableList<TagStatisticsList>? = null

    /**
     * Every parameter has a default, so Kotlin emits a no-arg constructor and a point with no
     * amount keeps "0".
     */
    class StatisticsDataList(
        var index: String? = null,
        var statisticsAmount: String = "0",
        var indexStartDate: String? = null,
        var indexEndDate: String? = null
    )

    class TypeStatisticsList(var billName: String? = null, var totalAmount: String? = null)

    class TagStatisticsList(var tagName: String? = null, var totalAmount: String? = null)

    /** The statistics answer for callers that read its data without a null check. */
    class Response(val code: Int, val message: String, val data: BillStatistics)
}
