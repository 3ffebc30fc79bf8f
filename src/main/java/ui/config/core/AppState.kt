/*
 * Stored as a Boolean; getBoolean reads false while the key is unset.
 */
package ui.config.core

import ui.common.util.AgreementUrls

/** Whether the app is in use; revoking the agreement or cancelling the account ends it. */
object AppState {
    fun setActive(active: Boolean) = AgreementUrls.put("app_active", active)
}
