/*
 * matches needs the whole string, so spaces or a +86 prefix fail.
 */
package common.validate.util

/** A mainland mobile number: 11 digits starting 13 to 19. */
object PhoneUtils {
    fun isMobilePhone(phone: String) = Regex("1[3-9]\\d{9}").matches(phone)
}
