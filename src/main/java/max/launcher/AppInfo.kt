/*
 * Holds a launcher entry's label, package name and loaded icon drawable.
 */
package max.launcher

import android.graphics.drawable.Drawable

data class AppInfo(
    val name: String,
    val packageName: String,
    val icon: Drawable
)
