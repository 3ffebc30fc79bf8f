package com.client.model

/** A server config entry; configValue holds JSON (for version_message_info, a VersionInfo). */
class ConfigEvent(val configValue: String?, val status: Int)
