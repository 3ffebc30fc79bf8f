/*
 * A mutable holder for Gson; every field is nullable, so a JSON key that is missing stays null.
 */
package com.data.model

/** One saved WiFi entry, stored as JSON under "password_list". type: location 0..3. */
class PasswordInfo {
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}
