/*
 * show walks a chain of screens. Each screen is built with Robolectric and passed to render, and
 * the activity it asked to start becomes the next intent, for at most six screens. Taps come from
 * one queue shared across all screens. Each tap's id is looked up in the views render returns,
 * dialogs first and the decor last. signIn runs before any screen so stored login state is already
 * in place, and texts is the recursive walk render uses to list visible text.
 */
package launch

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.BatteryManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import common.net.util.ServiceBuilder
import core.common.util.DeviceUtils
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import ui.common.util.AgreementUrls
import java.time.Duration

/**
 * The start command (./run.sh): starts the stub server, launches the launcher activity or the one named by
 * -Dscreen=<class> (-Dextras="key=value;..." as string extras; -Dlogin=<phone> signs in first), runs its looper
 * a few seconds (with -Dtap=<id>,<id>..., taps those views one by one where they show, then goes on), prints the texts on screen and writes
 * target/screens/<activity>.png; an activity that the screen starts meanwhile is shown the same way after it.
 * Not a test (surefire's default patterns leave it out); run.sh names it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ShowScreen {
    @Test
    fun show() {
        stub.server.StubServer.start()
        // Runs before any activity is built, so the first screen already reads the signed-in
        // state.
        System.getProperty("login")?.takeIf { it.isNotBlank() }?.let { signIn(it) }
        // the battery state a device always holds (sticky), so that the battery screens have a reading
        @Suppress("DEPRECATION")
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4120).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312))
        // Without -Dscreen, the splash activity is the first screen.
        val first = System.getProperty("screen")?.takeIf { it.isNotBlank() }
            ?: "com.xy.powersave.wishess.ui.splash.SplashActivity"
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), Class.forName(first))
        // Entries without '=' are skipped, and a value keeps everything after the first '=', so it
        // may itself contain '='.
        System.getProperty("extras")?.split(';')?.filter { '=' in it }
            ?.forEach { intent!!.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val taps = ArrayDeque(System.getProperty("tap")?.split(',')?.filter { it.isNotBlank() } ?: emptyList())
        var hops = 0
        // hops++ counts before the comparison, so at most six screens are shown even if each
        // starts another.
        while (intent != null && hops++ < 6) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            var views = render(activity)
            // Whatever the screen started during setup and idling becomes the next hop; taps are
            // used only while it has started nothing.
            intent = shadowOf(activity).nextStartedActivity
            while (intent == null && taps.isNotEmpty()) {
                // the user's tap on the view with that id (privacy_agree on the first launch's dialog, a tab ...)
                val tap = taps.removeFirst()
                val id = activity.resources.getIdentifier(tap, "id", activity.packageName)
                // An id found on no current view skips this tap and moves to the next one in the
                // queue.
                val view = views.firstNotNullOfOrNull { it.findViewById<View>(id) } ?: continue
                println("   (tap $tap)")
                view.performClick()
                // Redraws after the tap so the next tap and the next-intent check see the new
                // state.
                views = render(activity)
                intent = shadowOf(activity).nextStartedActivity
            }
        }
    }

    /** Runs the looper a few seconds, prints the texts, draws the screen with its dialogs; returns their views. */
    private fun render(activity: Activity): List<View> {
        // Sixty steps of 100 ms move looper time six seconds on; the short real sleep gives
        // background threads time to post their results before the next step.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        val decor = activity.window.decorView
        println("== ${activity.javaClass.name}")
        texts(decor).forEach { println("   $it") }
        // Keeps only showing dialogs whose context chain reaches this activity, so dialogs from
        // earlier screens aren't drawn over this one.
        val dialogs = ShadowDialog.getShownDialogs().filter { d ->
            d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        }.map { it.window!!.decorView }
        dialogs.forEach { d -> texts(d).forEach { println("   [dialog] $it") } }
        // A decor that was never laid out has zero size and is printed but not drawn.
        if (decor.width > 0 && decor.height > 0) {
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decor.draw(canvas)
            for (d in dialogs.filter { it.width > 0 }) {
                // Each dialog is drawn centred over a translucent dark layer.
                canvas.drawColor(0x66000000)
                canvas.save()
                canvas.translate((decor.width - d.width) / 2f, (decor.height - d.height) / 2f)
                d.draw(canvas)
                canvas.restore()
            }
            val out = File("target/screens/${activity.javaClass.name}.png")
            out.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   -> $out")
        }
        // Dialogs come first, so a tap finds its id in a dialog before the screen beneath it.
        return dialogs + decor
    }

    /** Signs in as the app does: a device token, the SMS code that the stub server "sent", then login. */
    private fun signIn(phone: String) = runBlocking {
        val api = ServiceBuilder(2).create()
        val device = DeviceUtils.getUniqueDeviceId()
        // The device token is stored before the SMS and login calls and is then replaced by the
        // token that login returns.
        AgreementUrls.put("login_token", api.getToken(mapOf("reqimei" to device), device).data!!.token)
        api.sendSms(emptyMap(), phone, "1")
        // The code is read back from the stub server, which keeps the last code it sent to each
        // phone.
        val token = api.login(phone, stub.server.StubServer.lastSmsCode(phone)!!, emptyMap()).data!!.token
        AgreementUrls.put("login_token", token)
        AgreementUrls.put("is_login", true)
        AgreementUrls.put("login_phone", phone)
        println("== signed in as $phone")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view and everything under it add no text.
        !view.isShown -> emptyList()
        // Blank texts are dropped, and a null text gives nothing.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
