/*
 * Checks MainMenuNew as the launcher opens it: the sound switch, share, rate and more-apps
 * intents, the rate-us prompt, the remove-ads purchase and the Back flow through
 * MoreApplicationsDialogue. Each test clicks views and reads the next started activity, the latest
 * dialog or toast, and the app's shared preferences. Preferences and the billing client's paid
 * state outlive a launch, so tests set them before launching, and unpaid resets billing after each
 * test.
 */
package com.belveren.matchtthespellingcard

import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.android.billingclient.api.BillingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication() as MainTTSApplication
    private val storePage = "https://play.google.com/store/apps/details?id=com.belveren.matchtthespellingcard"
    /**
     * Raised each time a player's media info is looked up, which the sound test uses as a count of
     * players made.
     */
    private var playersCreated = 0

    @Before
    fun countPlayers() {
        ShadowMediaPlayer.setMediaInfoProvider { playersCreated++; ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    @After
    fun unpaid() = BillingClient.setPaidForTest(false)

    private fun launchMenu(): MainMenuNew {
        // Also checks that the manifest's launcher entry is MainMenuNew, so every test starts
        // where the app does.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainMenuNew::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(MainMenuNew::class.java, launch).setup().get()
    }

    private fun click(menu: MainMenuNew, id: Int): Intent? {
        menu.findViewById<View>(id).performClick()
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * With no transport added, the menu is expected to treat the device as offline, as the OFFLINE
     * extra in backLeavesAppOnlyThroughExit shows.
     */
    private fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    private fun imageRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun startsApplicationAndLauncher() {
        val menu = launchMenu()
        assertTrue(menu.findViewById<View>(R.id.iv_alpha).isShown)
        assertTrue(app.adManager != null)
        assertEquals(1, app.sharedPreferences.getInt("OPENCOUNT", 0))
    }

    @Test
    fun soundSwitchIsSavedAndSilencesPlayer() {
        val menu = launchMenu()
        menu.findViewById<View>(R.id.iv_sound).performClick()
        assertFalse(app.sharedPreferences.getBoolean("TTSSound", true))
        assertEquals(R.drawable.sound_off_selector, imageRes(menu.findViewById(R.id.iv_sound)))

        // enableSound before a new launch does not outlast it: the relaunched menu reads the saved
        // TTSSound false again.
        app.enableSound()
        launchMenu()
        assertFalse(app.isSoundEnabled)

        val player = SoundPlayer(menu)
        val created = playersCreated
        player.playFlipSound()
        player.playMatchSound()
        // With sound off neither call makes a player; with it on each call makes one, so the count
        // rises by 2.
        assertEquals(created, playersCreated)
        app.enableSound()
        player.playFlipSound()
        player.playMatchSound()
        assertEquals(created + 2, playersCreated)
    }

    @Test
    fun shareSendsAppNameAndStoreLink() {
        val chooser = click(launchMenu(), R.id.iv_shareme)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Card Match -> $storePage", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateAndMoreAppsOpenStorePages() {
        val menu = launchMenu()
        val rate = click(menu, R.id.iv_rate)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(storePage, rate.dataString)
        val more = click(menu, R.id.iv_moreapps)!!
        assertEquals(Intent.ACTION_VIEW, more.action)
        assertTrue(more.dataString!!.contains("/store/apps/dev?id="))
    }

    private fun rateDialogAfterOpens(count: Int): Dialog? {
        // The count is stored before launching so the launch sees it; reset clears earlier
        // dialogs, so null means this launch showed none.
        app.sharedPreferencesEditor.putInt("OPENCOUNT", count).commit()
        ShadowDialog.reset()
        launchMenu()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun rateUsPromptStoresItsAnswer() {
        // Offline, 3 stored opens show no prompt but the launch still counts, so 3 becomes 4;
        // online, 2 shows none and 3 shows one.
        setOnline(false)
        assertNull(rateDialogAfterOpens(3))
        assertEquals(4, app.sharedPreferences.getInt("OPENCOUNT", 0))
        setOnline(true)
        assertNull(rateDialogAfterOpens(2))
        val dialog = rateDialogAfterOpens(3)!!
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("Please select stars to rate!", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.ivStar3).performClick()
        assertEquals(R.drawable.star_filled, imageRes(dialog.findViewById(R.id.ivStar3)))
        assertEquals(R.drawable.star_notfilled, imageRes(dialog.findViewById(R.id.ivStar4)))
        // With three stars, submit closes the dialog, stores 99999 and opens storePage; at 99999
        // no prompt appears and the count stays.
        dialog.findViewById<View>(R.id.btnExit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(99999, app.sharedPreferences.getInt("OPENCOUNT", 0))
        assertEquals(storePage, shadowOf(app).nextStartedActivity.dataString)
        assertNull(rateDialogAfterOpens(99999))
        assertEquals(99999, app.sharedPreferences.getInt("OPENCOUNT", 0))
    }

    @Test
    fun rateUsLowRatingAndCancel() {
        // Two stars submit without opening any page; Cancel closes the prompt and resets the count
        // to 0.
        val low = rateDialogAfterOpens(5)!!
        low.findViewById<View>(R.id.ivStar2).performClick()
        low.findViewById<View>(R.id.btnExit).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        val cancelled = rateDialogAfterOpens(5)!!
        cancelled.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(cancelled.isShowing)
        assertEquals(0, app.sharedPreferences.getInt("OPENCOUNT", -1))
    }

    @Test
    fun removeAdsOnlyWhenPaid() {
        var menu = launchMenu()
        val removeAds = menu.findViewById<View>(R.id.iv_removeads)
        assertEquals(View.VISIBLE, removeAds.visibility)
        // Unpaid, the purchase is cancelled and PremiumKey stays true; paid, it turns false, the
        // button hides, and a new launch keeps both.
        removeAds.performClick()
        assertTrue(app.sharedPreferences.getBoolean("PremiumKey", true))

        BillingClient.setPaidForTest(true)
        removeAds.performClick()
        assertFalse(app.sharedPreferences.getBoolean("PremiumKey", true))
        assertEquals(View.GONE, removeAds.visibility)

        menu = launchMenu()
        assertFalse(app.isPremium)
        assertEquals(View.GONE, menu.findViewById<View>(R.id.iv_removeads).visibility)
    }

    @Test
    fun boughtBeforeHidesButtonOnStart() {
        BillingClient.setPaidForTest(true)
        launchMenu().findViewById<View>(R.id.iv_removeads).performClick()
        // PremiumKey is forced back to true after buying; the next launch finds the product owned,
        // hides the button and writes false again.
        app.sharedPreferencesEditor.putBoolean("PremiumKey", true).commit()
        assertEquals(View.GONE, launchMenu().findViewById<View>(R.id.iv_removeads).visibility)
        assertFalse(app.sharedPreferences.getBoolean("PremiumKey", true))
    }

    private fun backToDialogue(menu: MainMenuNew): Pair<Intent, MoreApplicationsDialogue> {
        // The request is kept so that receiveResult can hand the dialogue's result back to the
        // menu.
        menu.onBackPressed()
        val request = shadowOf(menu).nextStartedActivity
        assertEquals(MoreApplicationsDialogue::class.java.name, request.component!!.className)
        return request to Robolectric.buildActivity(MoreApplicationsDialogue::class.java, request).setup().get()
    }

    @Test
    fun backLeavesAppOnlyThroughExit() {
        setOnline(false)
        val menu = launchMenu()
        val (request, dialogue) = backToDialogue(menu)
        assertTrue(request.getBooleanExtra("OFFLINE", false))
        assertEquals(View.GONE, dialogue.findViewById<View>(R.id.ll_apps).visibility)
        dialogue.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(dialogue.isFinishing)
        // Cancel sets no result, so the default code goes back and the menu stays; Exit's 555
        // finishes it.
        shadowOf(menu).receiveResult(request, shadowOf(dialogue).resultCode, null)
        assertFalse(menu.isFinishing)

        val (again, exit) = backToDialogue(menu)
        exit.findViewById<View>(R.id.btn_exit).performClick()
        shadowOf(menu).receiveResult(again, shadowOf(exit).resultCode, null)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun onlineDialogueListsThisApp() {
        val (request, dialogue) = backToDialogue(launchMenu())
        assertFalse(request.getBooleanExtra("OFFLINE", true))
        val apps = dialogue.findViewById<android.view.ViewGroup>(R.id.ll_apps)
        // more_apps.json is expected to hold one enabled entry, whose link is storePage.
        assertEquals(1, apps.childCount)
        apps.getChildAt(0).performClick()
        val view = shadowOf(dialogue).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(storePage, view.dataString)
    }
}
