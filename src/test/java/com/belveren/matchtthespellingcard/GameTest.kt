/*
 * Drives the matching game in Robolectric: each test starts MainActivityQuizMatching with a MODE
 * extra, finds the cards by their iv_cardN ids, taps them and advances the main looper so flips,
 * closes and dialogs finish. Pairs are found by equal tags, so tests need not know the images.
 * Every tap is followed by an idle, and dialog lookups read whatever ShadowDialog showed last.
 */
package com.belveren.matchtthespellingcard

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app = RuntimeEnvironment.getApplication() as MainTTSApplication

    @Before
    fun quietPlayers() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }

    /**
     * Runs main-looper work due within ms; the game's delayed flips and closes happen only through
     * this.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Defaults to ALPHA mode; setup runs the activity to resumed, and the 300 ms idle runs work
     * posted at start before the cards are read.
     */
    private fun startGame(
        intent: Intent = Intent(app, MainActivityQuizMatching::class.java).putExtra("MODE", "ALPHA")
    ) = Robolectric.buildActivity(MainActivityQuizMatching::class.java, intent).setup().also { idle(300) }

    /**
     * Ids that do not resolve or views not in the layout give null and are dropped, so the size is
     * the number of cards dealt.
     */
    private fun cards(game: MainActivityQuizMatching): List<CustomImageView> =
        (1..42).mapNotNull { game.findViewById(app.resources.getIdentifier("iv_card$it", "id", app.packageName)) }

    private fun tap(card: View) {
        card.performClick()
        idle(1000)
    }

    private fun imageRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Two cards share each tag, as levelsDealTheirCards checks, so the first other card with that
     * tag is the partner; first throws if there is none.
     */
    private fun twinOf(board: List<CustomImageView>, card: CustomImageView) =
        board.first { it !== card && it.tag == card.tag }

    @Test
    fun categoryShowsItsBackTileAndImages() {
        val menu = Robolectric.buildActivity(MainMenuNew::class.java).setup().get()
        menu.findViewById<View>(R.id.iv_animal).performClick()
        val start = shadowOf(menu).nextStartedActivity
        assertEquals("ANIMAL", start.getStringExtra("MODE"))
        val board = cards(startGame(start).get())
        assertTrue(board.all { imageRes(it) == R.drawable.ic_back_tile_animal })
        tap(board[0])
        assertTrue((board[0].drawable as BitmapDrawable).bitmap != null)
    }

    @Test
    fun levelsDealTheirCards() {
        val game = startGame().get()
        assertEquals(12, cards(game).size)
        // Easy comes last, so the loop ends on the 12-card board it began with.
        for ((id, count, pressed) in listOf(
            Triple(R.id.iv_medium, 20, R.drawable.ic_medium_press),
            Triple(R.id.iv_hard, 30, R.drawable.ic_hard_press),
            Triple(R.id.iv_expert, 42, R.drawable.ic_expert_press),
            Triple(R.id.iv_easy, 12, R.drawable.ic_easy_press))) {
            game.findViewById<View>(id).performClick()
            val board = cards(game)
            assertEquals(count, board.size)
            assertEquals(pressed, imageRes(game.findViewById(id)))
            assertTrue(board.groupBy { it.tag }.values.all { it.size == 2 })
        }
    }

    @Test
    fun matchingPairStaysOpen() {
        val board = cards(startGame().get())
        val first = board[0]
        val twin = twinOf(board, first)
        tap(first)
        assertTrue(first.ibIsOpen)
        assertTrue(first.drawable is BitmapDrawable)
        tap(twin)
        assertTrue(first.ibMatched && twin.ibMatched && first.ibIsOpen && twin.ibIsOpen)
        tap(first)
        assertTrue(first.ibIsOpen)
    }

    @Test
    fun mismatchClosesBothCards() {
        val board = cards(startGame().get())
        val first = board[0]
        val other = board.first { it.tag != first.tag }
        tap(first)
        tap(other)
        assertFalse(first.ibIsOpen || other.ibIsOpen || first.ibMatched || other.ibMatched)
        assertEquals(R.drawable.ic_back_tile_alpha, imageRes(first))
        assertEquals(R.drawable.ic_back_tile_alpha, imageRes(other))
        val twin = twinOf(board, first)
        tap(first)
        tap(twin)
        assertTrue(first.ibMatched && twin.ibMatched)
    }

    @Test
    fun tapsWhileFlippingAreIgnored() {
        val board = cards(startGame().get())
        // Both clicks come before any idle, so the second lands while the first card is still
        // flipping and is expected to be ignored.
        board[0].performClick()
        board[1].performClick()
        idle(1000)
        assertTrue(board[0].ibIsOpen)
        assertFalse(board[1].ibIsOpen)
    }

    private fun win(game: MainActivityQuizMatching) {
        val board = cards(game)
        // ibMatched is read at each step, so a card that was already matched as an earlier card's
        // twin is skipped.
        for (card in board) if (!card.ibMatched) {
            tap(card)
            tap(twinOf(board, card))
        }
    }

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun winShowsConfettiAndPlayAgainDealsAgain() {
        val game = startGame().get()
        val content = game.findViewById<ViewGroup>(android.R.id.content)
        val before = content.childCount
        var particles = 0
        // Counts every view added to the content during the win; the particles are expected to be
        // exactly 300 such views.
        content.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { particles++ }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        win(game)
        assertEquals(300, particles)
        assertEquals(game.getString(R.string.congrats), dialogButton(R.id.tv_body).text)
        val playAgain = dialogButton(R.id.btn_positive)
        assertEquals("Play Again", playAgain.text)
        assertEquals(View.GONE, dialogButton(R.id.btn_negative).visibility)
        playAgain.performClick()
        // Play Again is expected to show an interstitial: a full-screen dialog whose content is a
        // TextView reading Ad.
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        assertEquals("Ad", (ad.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text)
        val board = cards(game)
        assertEquals(12, board.size)
        assertTrue(board.none { it.ibMatched || it.ibIsOpen })
        // By 2000 ms every particle is expected to be removed, so the content is back to its
        // starting count.
        idle(2000)
        assertEquals(before, content.childCount)
    }

    @Test
    fun backAsksBeforeLeavingGame() {
        val game = startGame().get()
        game.onBackPressed()
        assertEquals("Yes", dialogButton(R.id.btn_positive).text)
        dialogButton(R.id.btn_negative).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(game.isFinishing)
        game.findViewById<View>(R.id.iv_back_matching).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dialogButton(R.id.btn_positive).performClick()
        assertTrue(game.isFinishing)
    }

    @Test
    fun bannerOnlyWhileAdsAreOn() {
        val controller = startGame()
        val banner = controller.get().findViewById<ViewGroup>(R.id.ll_ads).getChildAt(0) as AdView
        assertEquals("Ad", banner.text)
        controller.pause().stop().destroy()
        assertEquals("", banner.text)

        // With PremiumKey false the menu is built again, and the game started next should have no
        // banner, and after Play Again no dialog is left showing.
        app.sharedPreferencesEditor.putBoolean("PremiumKey", false).commit()
        Robolectric.buildActivity(MainMenuNew::class.java).setup()
        val game = startGame().get()
        assertEquals(0, game.findViewById<ViewGroup>(R.id.ll_ads).childCount)
        win(game)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
