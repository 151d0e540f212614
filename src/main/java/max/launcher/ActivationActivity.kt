/*
 * Shows a six-character activation code taken from the device's ANDROID_ID and polls a server
 * until that code is activated. onCreate builds the code, displays it and posts
 * checkStatusRunnable. That runnable calls checkStatus and re-posts itself every checkInterval on
 * the main thread until onDestroy removes it. checkStatus runs the HTTP request on a new thread
 * and switches back to the UI thread to show a message. For an active, unexpired code it stores
 * the code in the app_prefs preferences and opens MainActivity. The server URL is read from the
 * same preferences file on each check.
 */
package max.launcher

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ActivationActivity : AppCompatActivity() {

    private lateinit var txtCode: TextView
    private lateinit var txtDeviceId: TextView
    private lateinit var txtMsg: TextView
    private lateinit var imgWifi: ImageView

    /**
     * Empty until onCreate sets it; the polling thread reads it when building the request URL.
     */
    private var code: String = ""

    // Handler e Runnable para verificação contínua
    private val handler = Handler(Looper.getMainLooper())
    private val checkInterval: Long = 5000 // 5 segundos

    /**
     * Reschedules itself after each check whether or not it succeeded, so polling keeps going
     * through errors until onDestroy removes it.
     */
    private val checkStatusRunnable = object : Runnable {
        override fun run() {
            checkStatus()
            handler.postDelayed(this, checkInterval)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)

        txtCode = findViewById(R.id.txtCode)
        txtDeviceId = findViewById(R.id.txtDeviceId)
        txtMsg = findViewById(R.id.txtMsg)
        imgWifi = findViewById(R.id.imgWifi)

        imgWifi.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // Gerar código de 6 caracteres a partir do ANDROID_ID
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Keeps the last 6 characters of ANDROID_ID, left-padded with '0' if shorter, so the code
        // is always 6 characters; e.g. "9774d56d682e549c" gives "2E549C".
        code = androidId.takeLast(6).padStart(6, '0').uppercase()
        txtCode.text = code

        // Formatar ID do dispositivo
        val deviceId = androidId.chunked(2).joinToString(":")
        // Pairs of characters joined by colons, e.g. "a1b2c3" becomes "a1:b2:c3".
        txtDeviceId.text = "ID do Dispositivo: $deviceId"

        // 🔁 Iniciar verificação automática
        handler.post(checkStatusRunnable)
    }

    // Remover callbacks ao destruir Activity
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(checkStatusRunnable)
    }

    private fun checkStatus() {
        Thread {
            try {
                val server = getSharedPreferences("app_prefs", MODE_PRIVATE)
                    .getString("server_url", "https://launcher-api.example/")
                val url = URL("$server/launcher/api/check_activation.php?code=$code")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connect()

                // A response code of 400 or more makes inputStream throw, which lands in the catch
                // block below, as do network and JSON parsing errors.
                val response = conn.inputStream.bufferedReader().readText().trim()
                conn.disconnect()

                val json = JSONObject(response)
                // A missing status counts as pending, and any value other than active or blocked
                // shows the searching message.
                val status = json.optString("status", "pending")
                val expirationDate = json.optString("expiration_date", "")

                runOnUiThread {
                    when (status) {
                        "active" -> {
                            if (expirationDate.isNotEmpty()) {
                                // The parsed date is the start of that day in the default time
                                // zone, so access counts as expired from the first moment of the
                                // given day.
                                val expDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(expirationDate)
                                val currentDate = Date()
                                if (expDate != null && currentDate.after(expDate)) {
                                    txtMsg.text = "Seu acesso expirou em $expirationDate."
                                    txtMsg.visibility = View.VISIBLE
                                    return@runOnUiThread
                                }
                            }
                            saveActivationCode(code)
                            startMainActivity()
                        }
                        "blocked" -> {
                            txtMsg.text = "O código $code está bloqueado. Contate o suporte."
                            txtMsg.visibility = View.VISIBLE
                        }
                        else -> {
                            txtMsg.text = "Buscando Ativação\nCódigo: $code"
                            txtMsg.visibility = View.VISIBLE
                        }
                    }
                }

            } catch (e: Exception) {
                runOnUiThread {
                    txtMsg.text = "Erro: ${e.localizedMessage ?: "Falha na conexão"}"
                    txtMsg.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    private fun saveActivationCode(code: String) {
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        prefs.edit().putString("activation_code", code).apply()
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("activation_code", code)
        // Clearing the task means Back from MainActivity does not return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
