/*
 * Runs ActivationActivity under Robolectric with a chosen device ID and server URL, then checks
 * what it shows and what it starts. Every test goes through start, which writes both values before
 * the activity is built, and awaitMessage bridges the background check and the main looper. One
 * test talks to the local ActivationServer, which answers blocked, while the others point at a
 * port nothing listens on.
 */
package max.launcher

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ActivationServer
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivationActivityTest {

    /**
     * ServerSocket(0) takes a free port and use closes it at once, so this URL names a local port
     * with no listener and any request to it fails to connect.
     */
    private val closedServer = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}"

    private fun start(androidId: String, server: String): ActivityController<ActivationActivity> {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        // commit writes synchronously, so ANDROID_ID and server_url are both in place before setup
        // drives the activity through creation and resume.
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("server_url", server).commit()
        return Robolectric.buildActivity(ActivationActivity::class.java).setup()
    }

    /** Waits for the check's thread to post its answer, then returns the shown message. */
    private fun awaitMessage(activity: ActivationActivity): String {
        val txtMsg = activity.findViewById<TextView>(R.id.txtMsg)
        // Up to 100 rounds with 50 ms sleeps give the check about five seconds. Idling the main
        // looper each round runs whatever the thread has posted, and a visible txtMsg means the
        // answer has arrived.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (txtMsg.visibility == View.VISIBLE) return txtMsg.text.toString()
            Thread.sleep(50)
        }
        throw AssertionError("no message shown")
    }

    @Test
    fun showsCodeAndDeviceIdThenTheServersRefusalUntilDestroyed() {
        ActivationServer().use { server ->
            val controller = start("9774d56d682e549c", server.url)
            val activity = controller.get()

            // The code is the ID's last six characters upper-cased: 9774d56d682e549c ends in
            // 2e549c, shown as 2E549C. The device ID line is the same value split into
            // colon-separated pairs.
            assertEquals("2E549C", activity.findViewById<TextView>(R.id.txtCode).text.toString())
            assertEquals("ID do Dispositivo: 97:74:d5:6d:68:2e:54:9c",
                activity.findViewById<TextView>(R.id.txtDeviceId).text.toString())
            assertEquals("O código 2E549C está bloqueado. Contate o suporte.", awaitMessage(activity))
            // A blocked answer must not move on to another activity.
            assertNull(shadowOf(activity).nextStartedActivity)

            controller.destroy()
            val mainLooper = shadowOf(Looper.getMainLooper())
            mainLooper.idleFor(Duration.ofSeconds(5))
            // After destroy and five simulated seconds, no task may remain scheduled on the main
            // looper, so no further check was queued.
            assertEquals("polling stopped", Duration.ZERO, mainLooper.nextScheduledTaskTime)
        }
    }

    @Test
    fun wifiShortcutOpensWifiSettings() {
        val activity = start("9774d56d682e549c", closedServer).get()

        activity.findViewById<ImageView>(R.id.imgWifi).performClick()

        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun padsShortIdAndShowsErrorWhenServerDoesNotAnswer() {
        val activity = start("abc", closedServer).get()

        // An ID shorter than six characters is left-padded with zeros, so abc becomes 000ABC.
        assertEquals("000ABC", activity.findViewById<TextView>(R.id.txtCode).text.toString())
        assertTrue(awaitMessage(activity).startsWith("Erro:"))
    }
}
