/*
 * A single shared instance reads and writes the consent flag on AppConfig and keeps no copy of its
 * own, so it always matches that flag.
 */
package ui.config.core

import core.config.common.AppConfig

/** The user's consent to the agreements: the same flag the splash screen asks for. */
class AgreementState private constructor() {
    fun isAgreed() = AppConfig.privacyAgreed

    fun setAgreed(agreed: Boolean) {
        AppConfig.privacyAgreed = agreed
    }

    companion object {
        private val instance = AgreementState()
        fun getInstance() = instance
    }
}
