/*
 * Immutable version details in which every field may be null, mustUpdate included.
 */
package com.data.model

class VersionInfo(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
