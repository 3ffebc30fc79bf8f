/*
 * A mutable request holder for a config lookup; every field stays null until it is set.
 */
package com.client.model

class ConfigRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
