package com.belveren.matchtthespellingcard

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val app = RuntimeEnvironment.getApplication() as MainTTSApplication

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun startGame(mode: String = "ALPHA") = Robolectric.buildActivity(
        MainActivityQuizMatching::class.java,
        Intent(app, MainActivityQuizMatching::class.java).putExtra("MODE", mode)
    ).setup().also { idle(300) }

    private fun cards(game: MainActivityQuizMatching): List<CustomImageView> =
        (1..42).mapNotNull { game.findViewById(app.resources.getIdentifier("iv_card$it", "id", app.packageName)) }

    private fun tap(card: View) {
        card.performClick()
        idle(1000)
    }

    private fun backTile(card: CustomImageView) = shadowOf(card.drawable).createdFromResId

    @Test
    fun matchingPairStaysOpen() {
        val game = startGame().get()
        val board = cards(game)
        val first = board[0]
        val twin = board.first { it !== first && it.tag == first.tag }
        tap(first)
        assertTrue(first.ibIsOpen)
        assertTrue(first.drawable is BitmapDrawable)
        tap(twin)
        assertTrue(first.ibMatched && twin.ibMatched && first.ibIsOpen && twin.ibIsOpen)
    }
}
