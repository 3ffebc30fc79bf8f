/*
 * Wraps one text message, created only through getInstance.
 */
package com.events.model

class EventMessage private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String) = EventMessage(message)
    }
}
