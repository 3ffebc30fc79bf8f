/*
 * Wraps a suspending server call so that any thrown Exception comes back as ApiResult.Error
 * instead of propagating.
 */
package app.util.common

import com.client.model.ApiResult

object StringUtils {
    /** Runs a server call; an exception becomes ApiResult.Error. */
    suspend fun <T> execute(block: suspend () -> ApiResult<T>): ApiResult<T> = try {
        block()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
