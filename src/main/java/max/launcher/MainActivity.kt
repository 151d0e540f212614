/*
 * Shows the activity_main layout and opens AllAppsActivity when its btnAllApps button is tapped;
 * it keeps no state and has no other behaviour.
 */
package max.launcher

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.btnAllApps).setOnClickListener {
            startActivity(Intent(this, AllAppsActivity::class.java))
        }
    }
}
