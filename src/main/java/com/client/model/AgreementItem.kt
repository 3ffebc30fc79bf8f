package com.client.model

/** One entry of the server's agreement list (types 1 privacy, 2 user, 7 SDK list, 8 data list). */
class AgreementItem(val protocolType: Int, val protocolUrl: String?)
