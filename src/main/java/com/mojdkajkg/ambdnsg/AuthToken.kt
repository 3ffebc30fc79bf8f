/*
 * Holds the token string returned by the device-token and login endpoints.
 */
package com.mojdkajkg.ambdnsg

class AuthToken(val token: String)
