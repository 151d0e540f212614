/*
 * Holds an app's name, package name, APK URL and icon URL.
 */
package max.launcher

data class AppModel(
    val name: String,
    val packageName: String,
    val apkUrl: String,
    val iconUrl: String
)
