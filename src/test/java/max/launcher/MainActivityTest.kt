/*
 * Builds MainActivity under Robolectric, taps btnAllApps and checks, through the shadow's record
 * of started activities, that the next intent names AllAppsActivity.
 */
package max.launcher

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun buttonOpensAllAppsGrid() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        activity.findViewById<Button>(R.id.btnAllApps).performClick()

        // Only the component's class name is compared, so extras or flags on the intent go
        // unchecked.
        assertEquals(AllAppsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
