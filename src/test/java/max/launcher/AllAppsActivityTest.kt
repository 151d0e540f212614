/*
 * Fills Robolectric's package manager with launcher apps, opens AllAppsActivity and checks the
 * grid's labels, order, column count and taps. addLaunchableApp gives a package a labelled
 * activity and a MAIN/LAUNCHER filter, so it resolves as a launcher entry and has a launch intent.
 * com.mute is added only as a resolve result, without that filter.
 */
package max.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AllAppsActivityTest {

    private val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)

    private fun addLaunchableApp(packageName: String, label: String) {
        val component = ComponentName(packageName, "$packageName.Main")
        packageManager.addActivityIfNotPresent(component).nonLocalizedLabel = label
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
    }

    @Test
    fun listsLaunchableAppsByLabelWithoutItselfAndLaunchesTheTappedOne() {
        addLaunchableApp("com.zoom", "Zoom")
        addLaunchableApp("com.ebay", "eBay")
        addLaunchableApp("com.alpha", "Alpha")
        // Listed as a launcher activity, but with no launch intent for its package.
        packageManager.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = packageManager.addActivityIfNotPresent(ComponentName("com.mute", "com.mute.Main"))
                activityInfo.nonLocalizedLabel = "Mute"
            })

        val activity = Robolectric.buildActivity(AllAppsActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.all_apps_recycler_view)
        // The grid's bound child views are read in position order. The expected list is sorted by
        // label ignoring case, since a case-sensitive sort would put eBay after Zoom.
        val labels = (0 until grid.childCount).map {
            grid.getChildAt(it).findViewById<TextView>(R.id.app_name).text.toString()
        }
        // This app's own ActivationActivity is a launcher activity too, and is left out.
        assertEquals(listOf("Alpha", "eBay", "Mute", "Zoom"), labels)
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)

        // Position 1 is eBay, so the started intent must target com.ebay.
        grid.getChildAt(1).performClick()
        assertEquals("com.ebay", shadowOf(activity).nextStartedActivity.component?.packageName)
        // Position 2 is Mute, which has no launch intent for its package, so tapping it must start
        // nothing.
        grid.getChildAt(2).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
