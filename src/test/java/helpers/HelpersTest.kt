/*
 * Checks shared helpers under Robolectric. AgreementUrls must read back as a number a count that
 * was written under another type. DeviceUtils must return one stable id, and
 * PlateInsideActivityUtil must finish every activity it tracks.
 */
package helpers

import com.androidx.utils.PlateInsideActivityUtil
import com.obnovo.feedback.AboutActivity
import core.common.util.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ui.common.util.AgreementUrls

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun countWrittenUnderOneNameIsReadAsNumberUnderAnother() {
        // ChargeProgressActivity counts with getLong/put (a Long); PowerFragment reads it with getInt.
        AgreementUrls.put("open_power_charging_count", AgreementUrls.getLong("open_power_charging_count") + 1)
        // Two increments on a key never written give 2, so the first read starts from zero.
        AgreementUrls.put("open_power_charging_count", AgreementUrls.getLong("open_power_charging_count") + 1)
        assertEquals(2, AgreementUrls.getInt("open_power_charging_count"))
        assertEquals("2", AgreementUrls.getString("open_power_charging_count"))
    }

    @Test
    fun deviceIdIsMadeOnceAndKept() {
        val id = DeviceUtils.getUniqueDeviceId()
        assertTrue(id.isNotEmpty())
        // The second call returns the same id, so the id is made once and then kept.
        assertEquals(id, DeviceUtils.getUniqueDeviceId())
    }

    @Test
    fun popAllActivityClosesEveryBaseActivity() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val b = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Both AboutActivity instances end up finishing, so every one that was set up is closed.
        PlateInsideActivityUtil.popAllActivity()
        assertTrue(a.isFinishing && b.isFinishing)
    }
}
