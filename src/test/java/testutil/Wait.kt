/*
 * Polls cond every 20 ms, draining the main looper before each check, and throws
 * IllegalStateException once timeoutMs passes without it holding.
 */
package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [cond] holds (for work that comes back from the stub server's thread). */
fun waitUntil(timeoutMs: Long = 8000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}
