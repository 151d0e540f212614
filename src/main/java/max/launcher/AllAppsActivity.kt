/*
 * Lists every launchable app except this one in a four-column grid and launches the tapped app.
 * getInstalledApps queries launcher activities and sorts them, and onCreate hands that list to
 * AllAppsAdapter together with a click callback.
 */
package max.launcher

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AllAppsActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: AllAppsAdapter

    private fun getInstalledApps(): List<AppInfo> {
        val pm = packageManager
        val intent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val appList = mutableListOf<AppInfo>()
        // Returns one entry per launcher activity, so a package with several of them appears
        // several times.
        val resolveInfos = pm.queryIntentActivities(intent, 0)

        for (resolveInfo in resolveInfos) {
            val appName = resolveInfo.loadLabel(pm).toString()
            val packageName = resolveInfo.activityInfo.packageName
            val icon = resolveInfo.loadIcon(pm)

            // Skips this launcher's own entry.
            if (packageName != this.packageName) {
                appList.add(AppInfo(appName, packageName, icon))
            }
        }

        // Sorting is by label text, ignoring case.
        appList.sortBy { it.name.lowercase() }

        return appList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_apps)

        recyclerView = findViewById(R.id.all_apps_recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 4)

        val installedApps = getInstalledApps()
        adapter = AllAppsAdapter(this, installedApps) { app ->
            val intent = packageManager.getLaunchIntentForPackage(app.packageName)
            intent?.let {
                startActivity(it)
            }
        }

        recyclerView.adapter = adapter
    }
}
