/*
 * Stand-in server, bill book part: each token owner's bills, kept in memory, and everything computed from them
 * (month bills grouped by day with day totals, statistics by period, type and tag, the largest bills of a range,
 * deletes of a bill or a day, create, edit and the upload of bills kept offline). Day ids are the date as yyyyMMdd.
 */
package stub.server

import com.elvavia.amnfmsg.acoaioskg.beamesg.BillBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillListBean
import com.elvavia.amnfmsg.acoaioskg.beamesg.BillStatistics
import com.elvavia.amnfmsg.acoaioskg.beamesg.HomeBillBean
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import stub.server.StubServer.fail
import stub.server.StubServer.ok
import stub.server.StubServer.route

private val books = ConcurrentHashMap<String, MutableList<BillBean>>()
private val nextId = AtomicLong(1)

private fun StubServer.Req.bills(): MutableList<BillBean> = books.getOrPut(user!!) { java.util.Collections.synchronizedList(mutableListOf()) }

private fun money(value: BigDecimal) = value.setScale(2, RoundingMode.HALF_UP).toPlainString()

private fun sum(bills: List<BillBean>) = bills.fold(BigDecimal.ZERO) { total, bill -> total.add(BigDecimal(bill.billAmount)) }

private fun dayId(date: String) = date.replace("-", "").toLong()

private fun stamp(bill: BillBean) = bill.apply {
    dailyBillId = dayId(billDate!!)
    chooseMonth = billDate!!.take(7)
}

private fun day(id: Long, bills: List<BillBean>): HomeBillBean.DailyBillDetail? {
    val inDay = bills.filter { it.dailyBillId == id }.sortedByDescending { it.id }.ifEmpty { return null }
    return HomeBillBean.DailyBillDetail(id, inDay[0].billDate, money(sum(inDay.filter { it.billType == 1 })),
        money(sum(inDay.filter { it.billType != 1 })), inDay.map {
            HomeBillBean.UserAccountBook(it.id, it.dailyBillId, it.billAmount, it.billName, it.billDate, it.billType,
                it.booksType, it.remarks, it.tagName)
        }.toMutableList())
}

/** The bills of one type between startDate and endDate, largest first when sorted by bill_amount, one page. */
private fun range(req: StubServer.Req): List<BillBean> {
    val p = req.json()
    val start = req.str("startDate") ?: ""
    val end = req.str("endDate") ?: "9999"
    val bills = req.bills().filter { it.billType == p.get("billType")?.asInt && it.billDate!! in start..end }
        .sortedWith(if (req.str("sortField") == "bill_amount") compareByDescending { BigDecimal(it.billAmount) } else compareByDescending { it.billDate })
    val size = p.get("pageSize")?.asInt ?: bills.size.coerceAtLeast(1)
    return bills.drop(((p.get("pageNum")?.asInt ?: 1) - 1) * size).take(size)
}

/** The points of the period: each day of a month (mode 2) or of a range (mode 0), or each month of a year. */
private fun points(req: StubServer.Req): List<Triple<String, LocalDate, LocalDate>> {
    val p = req.json()
    val year = p.get("year").asInt
    return when (p.get("statisticsMode").asInt) {
        2 -> {
            val first = LocalDate.of(year, p.get("monthly").asInt, 1)
            (0 until first.lengthOfMonth()).map { first.plusDays(it.toLong()) }.map { Triple(it.dayOfMonth.toString(), it, it) }
        }
        0 -> {
            val start = LocalDate.parse(req.str("startDate"))
            generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(LocalDate.parse(req.str("endDate"))) }
                .map { Triple("${it.monthValue}.${it.dayOfMonth}", it, it) }.toList()
        }
        else -> (1..12).map { LocalDate.of(year, it, 1) }.map { Triple(it.monthValue.toString(), it, it.withDayOfMonth(it.lengthOfMonth())) }
    }
}

private fun statistics(req: StubServer.Req): BillStatistics {
    val points = points(req)
    val billType = req.json().get("billType").asInt
    val period = req.bills().filter { it.billType == billType && it.billDate!! in "${points.first().second}".."${points.last().third}" }
    val total = sum(period)
    fun grouped(key: (BillBean) -> String?) = period.filter { !key(it).isNullOrEmpty() }.groupBy { key(it)!! }
        .map { it.key to sum(it.value) }.sortedByDescending { it.second }
    return BillStatistics().apply {
        totalAmount = money(total)
        averageAmount = money(total.divide(BigDecimal(points.size.coerceAtLeast(1)), 2, RoundingMode.HALF_UP))
        statisticsDataList = points.map { (index, start, end) ->
            BillStatistics.StatisticsDataList(index, money(sum(period.filter { it.billDate!! in "$start".."$end" })), "$start", "$end")
        }.toMutableList()
        typeStatisticsList = grouped { it.billName }.map { BillStatistics.TypeStatisticsList(it.first, money(it.second)) }.toMutableList()
        tagStatisticsList = grouped { it.tagName }.map { BillStatistics.TagStatisticsList(it.first, money(it.second)) }.toMutableList()
    }
}

internal fun installBillRoutes() {
    route("api/bill/month", auth = true) { req ->
        val month = req.query["month"] ?: return@route fail(400, "缺少月份")
        val booksType = req.query["booksType"]?.toIntOrNull()
        val inMonth = req.bills().filter { it.chooseMonth == month && (booksType == null || it.booksType == booksType) }
        ok(HomeBillBean(money(sum(inMonth.filter { it.billType == 1 })), money(sum(inMonth.filter { it.billType != 1 })),
            inMonth.map { it.dailyBillId }.distinct().sortedDescending().mapNotNull { day(it, inMonth) }.toMutableList()))
    }
    route("api/bill/day", auth = true) { req ->
        day(req.query["id"]?.toLongOrNull() ?: 0, req.bills())?.let { ok(it) } ?: fail(404, "该日没有账单")
    }
    route("api/bill/statistics", auth = true) { req -> ok(statistics(req)) }
    route("api/bill/page", auth = true) { req ->
        ok(BillListBean().apply {
            userAccountBooks = range(req).map {
                BillListBean.UserAccount().apply {
                    billAmount = BigDecimal(it.billAmount); billDate = it.billDate; billName = it.billName
                    booksType = it.booksType; billType = it.billType; remarks = it.remarks; tagName = it.tagName
                }
            }.toMutableList()
        })
    }
    route("api/bill/list", auth = true) { req -> ok(range(req)) }
    route("api/bill/create", auth = true) { req ->
        val bill = stamp(req.body(BillBean::class.java)).apply { id = nextId.getAndIncrement() }
        req.bills().add(bill)
        ok(bill)
    }
    route("api/bill/edit", auth = true) { req ->
        val bill = stamp(req.body(BillBean::class.java))
        val index = req.bills().indexOfFirst { it.id == bill.id }
        if (index < 0) return@route fail(404, "账单不存在")
        req.bills()[index] = bill
        ok(bill)
    }
    route("api/bill/delete", auth = true) { req ->
        if (req.bills().removeIf { it.id == req.query["id"]?.toLongOrNull() }) ok(null) else fail(404, "账单不存在")
    }
    route("api/bill/deleteDay", auth = true) { req ->
        if (req.bills().removeIf { it.dailyBillId == req.query["id"]?.toLongOrNull() }) ok(null) else fail(404, "该日没有账单")
    }
    route("api/bill/upload", auth = true) { req ->
        val uploaded = req.body(BillListBean::class.java).userAccountBooks.orEmpty()
        uploaded.forEach {
            req.bills().add(stamp(BillBean(nextId.getAndIncrement(), it.billName, it.billAmount!!.toPlainString(), it.billDate,
                it.billType, it.booksType, it.remarks, it.tagName)))
        }
        ok(uploaded.size)
    }
}
