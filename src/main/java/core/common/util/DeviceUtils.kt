/*
 * Reads device_id. When it is empty, a random UUID is stored and returned, so every later call
 * gets that same id.
 */
package core.common.util

import ui.common.util.AgreementUrls
import java.util.UUID

/** An id for this installation, made once and kept in the app's store. */
object DeviceUtils {
    fun getUniqueDeviceId(): String = AgreementUrls.getString("device_id").ifEmpty {
        UUID.randomUUID().toString().also { AgreementUrls.put("device_id", it) }
    }
}
