package com.account.manager

/**
 * Stand-in for the third-party SDKs the app starts once the user accepts the privacy policy (analytics, ads):
 * none can be had here, so the hook only notes that it ran.
 */
class UserManager private constructor() {
    var sdkInitialized = false
        private set

    fun initSdk() {
        sdkInitialized = true
    }

    companion object {
        val instance = UserManager()
    }
}
