package ui.util.toast

/** Thrown by ApiResponse.apiData for a code other than 200. */
class ToastUtil(val code: Int, message: String) : RuntimeException(message)
