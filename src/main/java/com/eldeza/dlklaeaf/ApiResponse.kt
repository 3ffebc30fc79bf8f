/*
 * Unwraps a server reply: apiData returns data when code is 200, otherwise throws ToastUtil built
 * from code and message.
 */
package com.eldeza.dlklaeaf

import ui.util.toast.ToastUtil

data class ApiResponse<T>(val code: Int, val message: String, val data: T?) {

    fun apiData(): T? {
        if (code != 200) {
            throw ToastUtil(code, message)
        } else {
            return data
        }
    }
}
