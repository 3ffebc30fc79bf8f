package core.config.common

import ui.common.util.AgreementUrls

/** App-wide settings kept in the preferences. */
object AppConfig {
    /** Whether the user accepted the user agreement and privacy policy. */
    var privacyAgreed: Boolean
        get() = AgreementUrls.getBoolean("privacy_agreed")
        set(value) = AgreementUrls.put("privacy_agreed", value)
}
