/*
 * Runs the home screen: onCreate wires ten image buttons to this activity, and onClick dispatches
 * on the view id to share, rate, toggle sound, buy, or open the quiz activity with a MODE extra.
 * The sound and premium flags live on the shared MainTTSApplication object. They are written to
 * its shared preferences whenever they change, so onCreate reads them back on later launches. The
 * ResultListener callbacks change isPremium and the remove-ads button together. A back press opens
 * a dialog activity through a result launcher, and a result code of 555 finishes the menu.
 */
package com.belveren.matchtthespellingcard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class MainMenuNew : AppCompatActivity(), View.OnClickListener, ResultListener {

    private lateinit var ivSound: ImageView
    private lateinit var ivRate: ImageView
    private lateinit var ivShareMe: ImageView
    private lateinit var ivRemoveAds: ImageView
    private lateinit var ivMoreApps: ImageView
    private lateinit var ivAlpha: ImageView
    private lateinit var ivNumber: ImageView
    private lateinit var ivAnimal: ImageView
    private lateinit var ivBird: ImageView
    private lateinit var ivFruit: ImageView

    /**
     * Created in onCreate only when isPremium is true and stays null otherwise, so every use goes
     * through a safe call.
     */
    private var billingHelper: com.belveren.matchtthespellingcard.BillingHelper? = null
    private lateinit var appObject: MainTTSApplication
    private lateinit var activityResultLaunch: ActivityResultLauncher<Intent>
    /**
     * Preference key shared by savePremiumState and the read in onCreate.
     */
    private val PremiumKey = "PremiumKey"

    /**
     * Sets isPremium true, saves it and shows the remove-ads button; onNextRound does the reverse,
     * so the stored flag and the button visibility change together.
     */
    override fun onShowResult() {
        appObject.isPremium = true
        savePremiumState()
        ivRemoveAds.visibility = View.VISIBLE
    }

    override fun onNextRound() {
        appObject.isPremium = false
        savePremiumState()
        ivRemoveAds.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors during billing teardown are only printed, so they do not escape onDestroy.
        try {
            billingHelper?.destroy()
        } catch (ex: Exception) {
            println("Billing Library Destroy:" + ex.message)
        }
    }

    private fun savePremiumState() {
        appObject.sharedPreferencesEditor.putBoolean(PremiumKey, appObject.isPremium)
        // commit writes synchronously, so the flag is stored before the method returns.
        appObject.sharedPreferencesEditor.commit()
    }

    /**
     * Branches that open an outside screen or toggle sound return at once; quiz buttons only build
     * an intent and fall through to the single startActivity at the end, while share and
     * remove-ads leave i null so nothing more starts.
     */
    override fun onClick(v: View) {
        val id = v.id
        var i: Intent? = null

        when (id) {
            R.id.iv_shareme -> shareApp()
            R.id.iv_rate -> {
                i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://play.google.com/store/apps/details?id=com.belveren.matchtthespellingcard")
                startActivity(i)
                return
            }
            R.id.iv_sound -> {
                // Toggles the flag, saves it under the key onCreate reads (default true), then
                // swaps the icon to match.
                appObject.isSoundEnabled = !appObject.isSoundEnabled

                appObject.sharedPreferencesEditor.putBoolean("TTSSound", appObject.isSoundEnabled)
                appObject.sharedPreferencesEditor.commit()
                ivSound.setImageResource(if (appObject.isSoundEnabled) R.drawable.sound_on_selector else R.drawable.sound_off_selector)
                return
            }
            // Purchase failures are printed rather than thrown, so the menu stays usable.
            R.id.iv_removeads -> try {
                billingHelper?.purchase()
            } catch (ex: Exception) {
                println("Billing Library Purchase:" + ex.message)
            }
            R.id.iv_moreapps -> {
                i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=1000000000000000000"))
                startActivity(i)
                return
            }
            // Every quiz button opens the same activity; only the MODE string differs.
            R.id.iv_alpha -> {
                i = Intent(this, MainActivityQuizMatching::class.java)
                i.putExtra("MODE", "ALPHA")
            }
            R.id.iv_number -> {
                i = Intent(this, MainActivityQuizMatching::class.java)
                i.putExtra("MODE", "NUMBER")
            }
            R.id.iv_animal -> {
                i = Intent(this, MainActivityQuizMatching::class.java)
                i.putExtra("MODE", "ANIMAL")
            }
            R.id.iv_bird -> {
                i = Intent(this, MainActivityQuizMatching::class.java)
                i.putExtra("MODE", "BIRD")
            }
            R.id.iv_fruit -> {
                i = Intent(this, MainActivityQuizMatching::class.java)
                i.putExtra("MODE", "FRUIT")
            }
            else -> return
        }

        if (i != null) startActivity(i)
    }


    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val shareBody = "${resources.getString(R.string.app_name)} -> https://play.google.com/store/apps/details?id=com.belveren.matchtthespellingcard"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        // Wraps the send intent in a chooser with an empty title.
        startActivity(Intent.createChooser(shareIntent, ""))
    }

    private fun openMoreAppsDialog() {
        val myintent = Intent(this, MoreApplicationsDialogue::class.java)
        // rather than Activity.startActivityForResult, pass the intent to the ActivityResultLauncher
        myintent.putExtra("OFFLINE", !appObject.isOnline())
        // Uses the launcher registered in onCreate, so the 555 check there sees this dialog's
        // result.
        activityResultLaunch.launch(myintent)
    }

    /**
     * Reads OPENCOUNT (0 if absent) and shows the dialog only when online and the count exceeds 2:
     * the first three calls read 0, 1 and 2 and store 1, 2 and 3, so the fourth call reads 3 and
     * is the first that can prompt.
     */
    private fun showRateDialogIfDue() {
        var openCount = appObject.sharedPreferences.getInt("OPENCOUNT", 0)
        if (appObject.isOnline() && openCount != 99999 && openCount > 2) {
            val rateUsDialog = RateUsDialog()
            rateUsDialog.showRateUsDialog(this)
        }
        // 99999 stops both the prompt and the counting
        if (openCount != 99999) openCount += 1
        // apply writes asynchronously; the count rises on every call below 99999, whether or not a
        // dialog was shown.
        appObject.sharedPreferencesEditor.putInt("OPENCOUNT", openCount).apply()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_menu)
        // The cast throws unless the application class is MainTTSApplication.
        appObject = applicationContext as MainTTSApplication

        // A missing TTSSound entry means sound on.
        if (appObject.sharedPreferences.getBoolean("TTSSound", true)) {
            appObject.enableSound()
        } else {
            appObject.disableSound()
        }

        ivRate = findViewById(R.id.iv_rate)
        ivSound = findViewById(R.id.iv_sound)
        ivShareMe = findViewById(R.id.iv_shareme)
        ivRemoveAds = findViewById(R.id.iv_removeads)
        ivMoreApps = findViewById(R.id.iv_moreapps)
        ivAlpha = findViewById(R.id.iv_alpha)
        ivNumber = findViewById(R.id.iv_number)
        ivAnimal = findViewById(R.id.iv_animal)
        ivBird = findViewById(R.id.iv_bird)
        ivFruit = findViewById(R.id.iv_fruit)

        ivRate.setOnClickListener(this)
        ivSound.setOnClickListener(this)
        ivShareMe.setOnClickListener(this)
        ivRemoveAds.setOnClickListener(this)
        ivMoreApps.setOnClickListener(this)
        ivAlpha.setOnClickListener(this)
        ivNumber.setOnClickListener(this)
        ivAnimal.setOnClickListener(this)
        ivBird.setOnClickListener(this)
        ivFruit.setOnClickListener(this)

        // Set after the flag is restored, so the icon reflects the saved state.
        ivSound.setImageResource(if (appObject.isSoundEnabled) R.drawable.sound_on_selector else R.drawable.sound_off_selector)

        // Defaults to true when nothing is stored; only a saved false skips billing setup and
        // hides the remove-ads button.
        appObject.isPremium = appObject.sharedPreferences.getBoolean(PremiumKey, true)

        if (appObject.isPremium) {
            appObject.loadAdsIfNotPremium()
            try {
                // This activity is passed as both the first and second argument, together with the
                // product id string.
                billingHelper = com.belveren.matchtthespellingcard.BillingHelper(
                    this,
                    this,
                    "com.belveren.matchtthespellingcard.removeads")
                billingHelper?.initialize()
            } catch (ex: Exception) {
                println("Billing Library Init:" + ex.message)
            }
        } else {
            ivRemoveAds.visibility = View.GONE
        }

        try {
            showRateDialogIfDue()
        } catch (ex: Exception) {
            println("Rate Library:" + ex.message)
        }

        // Registered during onCreate, before the activity starts, as registerForActivityResult
        // requires.
        activityResultLaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 555) {
                finish()
            }
        }
    }

    /**
     * A back press does not close the menu directly; it launches the dialog, and the menu closes
     * only on a 555 result.
     */
    override fun onBackPressed() {
        openMoreAppsDialog()
    }
}
