package common.util.base

import ui.account.util.LoginHelper

object AppUtils {
    fun formatAmount(amount: Double) = String.format("%.2f", amount)
    fun isTokenError(code: Int, message: String?) = LoginHelper.isLoginExpired(code, message)
}
