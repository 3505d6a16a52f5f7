/*
 * Builds the screen that Back on the menu opens, from the more_apps layout. onCreate either hides
 * the list or fills it through readApplications and entryView, then wires the two buttons. The
 * caller learns only the result code that the Exit button sets.
 */
package com.belveren.matchtthespellingcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONArray

/**
 * Opened by Back on the menu. Exit returns result 555, which closes the menu; Cancel returns
 * nothing. The other applications (res/raw/more_apps.json) are listed unless OFFLINE is true.
 */
class MoreApplicationsDialogue : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.more_apps)

        val llApps = findViewById<LinearLayout>(R.id.ll_apps)
        // The flag defaults to false, so an intent without it lists the applications.
        if (intent.getBooleanExtra("OFFLINE", false)) {
            llApps.visibility = View.GONE
        } else {
            for (info in readApplications()) {
                // Entries with enabled false are read but not shown, and an entry without the key
                // counts as enabled.
                if (info.isEnabled) llApps.addView(entryView(info))
            }
        }

        findViewById<View>(R.id.btn_exit).setOnClickListener {
            setResult(555)
            finish()
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { finish() }
    }

    private fun readApplications(): List<MoreApplicationInfo> {
        // The whole resource is read as one string; getString throws if an entry lacks title, img
        // or link.
        val entries = JSONArray(resources.openRawResource(R.raw.more_apps).bufferedReader().use { it.readText() })
        return (0 until entries.length()).map { i ->
            val entry = entries.getJSONObject(i)
            MoreApplicationInfo().apply {
                moreApplicationTitle = entry.getString("title")
                moreApplicationImg = entry.getString("img")
                moreApplicationPlayStore = entry.getString("link")
                isEnabled = entry.optBoolean("enabled", true)
            }
        }
    }

    private fun entryView(info: MoreApplicationInfo): View {
        val entry = TextView(this)
        entry.text = info.moreApplicationTitle
        entry.setCompoundDrawablesWithIntrinsicBounds(
            0, resources.getIdentifier(info.moreApplicationImg, "drawable", packageName), 0, 0)
        entry.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.moreApplicationPlayStore)))
        }
        return entry
    }
}
