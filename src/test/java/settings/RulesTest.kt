/*
 * Checks maskPhone: an eleven-digit number keeps its first three and last four digits with four
 * asterisks between, shorter input comes back unchanged, and null gives an empty string.
 */
package settings

import org.junit.Assert.assertEquals
import org.junit.Test
import ui.ext.core.maskPhone

class RulesTest {
    @Test
    fun maskPhoneHidesTheMiddleFourDigitsOfAnElevenDigitNumber() {
        assertEquals("138****5678", maskPhone("13812345678"))
        assertEquals("12345", maskPhone("12345"))
        assertEquals("", maskPhone(null))
    }
}
