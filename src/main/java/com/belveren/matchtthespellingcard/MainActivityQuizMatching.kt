/*
 * Runs a memory-matching card game: a level button sets how many cards to lay out, the cards get
 * hidden pair tags, and tapping a card flips it with a two-stage animation. Each flip passes
 * through flipCard and onAnimationEnd, which share flippedCard, isFlipping, isMismatch, flipCount
 * and pendingCards. Once two cards are open, checkPairMatch either marks them matched or turns
 * both back, one after the other. Face images are decoded once after a short startup delay, and
 * each pair tag is an index into that bitmap array. Winning opens a dialog, and dialog callbacks
 * arrive through GameEventListener to replay or close.
 */
package com.belveren.matchtthespellingcard

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import java.util.Collections

class MainActivityQuizMatching : AppCompatActivity(), View.OnClickListener,
        Animation.AnimationListener, GameEventListener{

    private var screenHeight = 0
    private var screenWidth = 0
    private var density = 0f

    private lateinit var llAds: LinearLayout
    private lateinit var llMain: LinearLayout

    private lateinit var ivBackMatching: ImageView
    private lateinit var llCardsLayout: LinearLayout
    
    private lateinit var ivEasy: ImageView
    private lateinit var ivMedium: ImageView
    private lateinit var ivHard: ImageView
    private lateinit var ivExpert: ImageView
    private lateinit var vLevelInflate: View

    private lateinit var toMiddle: Animation
    private lateinit var fromMiddle: Animation
    private lateinit var slideInRight: Animation
    private lateinit var slideInLeft: Animation

    /**
     * isFlipping is true from flipCard until the fromMiddle half ends, and onCardTapped ignores
     * taps while it is set; isMismatch marks the phase where two unmatched cards are being turned
     * back.
     */
    private var isFlipping = false
    private var isMismatch = false
    
    private lateinit var cardViews: Array<CustomImageView?>
    /**
     * flippedCard is the one card currently animating, while pendingCards holds the first and
     * second opened cards of a turn, indexed by flipCount.
     */
    private var flippedCard: CustomImageView? = null
    private var pendingCards = arrayOfNulls<CustomImageView?>(2)

    /**
     * Every level count (12, 20, 30, 42) is even, so totalCards / 2 pair tags run from 0 up to at
     * most 20.
     */
    private var totalCards = 12
    private var flipCount = 0
    private var matchedCount = 0

    /**
     * Only the first totalCards entries are looked up in the inflated level layout, so 42 ids
     * cover the largest level.
     */
    private var cardViewIds = intArrayOf(R.id.iv_card1, R.id.iv_card2, R.id.iv_card3, R.id.iv_card4,
    R.id.iv_card5,R.id.iv_card6, R.id.iv_card7, R.id.iv_card8, R.id.iv_card9, R.id.iv_card10,
    R.id.iv_card11, R.id.iv_card12,R.id.iv_card13, R.id.iv_card14, R.id.iv_card15, R.id.iv_card16,
    R.id.iv_card17, R.id.iv_card18, R.id.iv_card19, R.id.iv_card20, R.id.iv_card21,
    R.id.iv_card22, R.id.iv_card23, R.id.iv_card24, R.id.iv_card25, R.id.iv_card26,
    R.id.iv_card27, R.id.iv_card28, R.id.iv_card29, R.id.iv_card30, R.id.iv_card31,
    R.id.iv_card32, R.id.iv_card33, R.id.iv_card34, R.id.iv_card35, R.id.iv_card36,
    R.id.iv_card37, R.id.iv_card38, R.id.iv_card39, R.id.iv_card40, R.id.iv_card41,
    R.id.iv_card42)

    private lateinit var pairIndexes: IntArray
    private var cardsEnabled = false

    private lateinit var soundPlayer: SoundPlayer

    private lateinit var cardUtils: CardImageLoader
    private var levelMode: String? = null
    
    private lateinit var exitDialog: ExitDialog

    private lateinit var app: MainTTSApplication

    private var bannerAd: AdBanner? = null
    
    /**
     * The 21 slots match the 21 pairs of the 42-card level; a card tagged "7" shows
     * cardBitmaps[7].
     */
    private val cardBitmaps = arrayOfNulls<Bitmap>(21)
    /**
     * This default back image is kept when the MODE extra matches none of the names checked in
     * onCreate.
     */
    private var backTileRes = R.drawable.ic_back_tile_alpha

    /**
     * For each pair, picks two cards at random from a shrinking list and gives both the same
     * string tag; 12 cards get tags "0" to "5", each on exactly two cards. The returned index is
     * used directly on remaining, which loses two entries per pair and is empty at the end.
     */
    private fun assignCardTags() {
        val remaining = cardViews.toMutableList()

        for (pair in 0 until totalCards / 2) {
            val firstIdx = cardUtils.randomInRange(0, remaining.size)
            remaining[firstIdx]?.tag = pair.toString()
            remaining.removeAt(firstIdx)

            // When only one card is left it must be the partner, so index 0 is taken without a
            // random draw.
            val secondIdx = if (remaining.size > 1) {
                cardUtils.randomInRange(0, remaining.size)
            } else {
                0
            }

            remaining[secondIdx]?.tag = pair.toString()
            remaining.removeAt(secondIdx)
        }

        // Taps stay ignored until every card has a tag.
        cardsEnabled = true
    }



    private fun showExitDialog() {
        exitDialog.showDialog("", "", "Yes", "No", "", "EXIT")
    }

    /**
     * Rebuilds the card array for the current totalCards by looking up each view by id in the
     * level layout now attached. That layout must contain the first totalCards ids, because
     * showCardBack dereferences the result with !!.
     */
    private fun initCardViews() {

        cardViews = arrayOfNulls(totalCards)
            pairIndexes =  IntArray(totalCards/2)
            for (i in 0 until totalCards) {
                cardViews[i] = findViewById(cardViewIds[i])
                showCardBack(cardViews[i])
        }
        resetBoard()
    }

    /**
     * Shuffles the indices 0 to 25 and decodes the first 21, so every pair gets a different,
     * randomly chosen image. This runs once per activity, so switching levels reuses the same
     * images with new tags.
     */
    private fun loadCardBitmaps() {
        val items = ArrayList<Int>()
        for (i in 0..25) items.add(i)

        Collections.shuffle(items)

        for (i in cardBitmaps.indices)
            cardBitmaps[i] = cardUtils.decodeImage(items[i])
    }
    

    /**
     * Clears all turn state and every card's flags before re-tagging, and cardsEnabled stays false
     * until assignCardTags finishes. The click listener is attached here, so cards react to taps
     * only after a level is set up.
     */
    private fun resetBoard() {
        flipCount = 0
        matchedCount = 0
        flippedCard = null
        isFlipping = false
        isMismatch = false
        cardsEnabled = false

        for (i in 0 until totalCards) {
            cardViews[i]!!.ibMatched = false
            cardViews[i]!!.ibIsOpen = false
            cardViews[i]!!.tag = ""
            cardViews[i]!!.setOnClickListener(this)
            showCardBack(cardViews[i])
        }

        assignCardTags()
    }

    private fun onCardTapped(view: View) {
        val tapped = view as CustomImageView

        // Ignore if flipping, card already matched or opened, or cards not active
        if (isFlipping || tapped.ibMatched || tapped.ibIsOpen || !cardsEnabled) {
            return
        }

        // Starts the first half of the flip; onAnimationEnd carries out the rest.
        flipCard(tapped, toMiddle)
    }



    
    private fun showWinDialog() {

        playWinEffects()
        val s = resources.getString(R.string.congrats)
        exitDialog.showDialog("", "", "Play Again", "", s, "RATING")

    }

    private fun playWinEffects() {
        var emitter : d.d.a.d_2

        // Confetti
        emitter = d.d.a.d_2(this, 100, R.drawable.ic_partical_yellow, 2000).o(0.2f, 0.1f)
        emitter.l(this.llMain, 100)

        emitter = d.d.a.d_2(this, 100, R.drawable.ic_partical_red, 2000).o(0.2f, 0.1f)
        emitter.l(this.llMain, 100)

        emitter = d.d.a.d_2(this, 100, R.drawable.ic_partical_green, 2000).o(0.2f, 0.1f)
        emitter.l(this.llMain, 100)
    }
    
    private fun resetLevelButtons() {
        ivEasy.setImageResource(R.drawable.ic_easy_normal)
        ivMedium.setImageResource(R.drawable.ic_medium_normal)
        ivHard.setImageResource(R.drawable.ic_hard_normal)
        ivExpert.setImageResource(R.drawable.ic_expert_normal)
    }

    override fun onGameStart() {

    }

    /**
     * Shows an ad, then deals the current level again with fresh tags, since totalCards is
     * unchanged.
     */
    override fun onGameStop() {
        app.adManager?.showAd(this)
        initCardViews()
    }

    override fun onGameReset() {
        finish()
    }

    override fun onGameFinish() {

    }    

    /**
     * The card is stored in flippedCard so onAnimationEnd knows which card finished. With only one
     * such slot, a new flip must not start before the previous one ends, which the isFlipping
     * check in onCardTapped enforces.
     */
    private fun flipCard(card: CustomImageView?, anim: Animation) {

        isFlipping = true
        flippedCard = card
        card!!.clearAnimation()
        card.setAnimation(anim)
        card.startAnimation(anim)

    }

    private fun showCardBack(card: CustomImageView?) {
        card!!.setImageResource(backTileRes)
    }


    override fun onAnimationStart(animation: Animation) {
        // No action
    }

    /**
     * The slide animations share this listener but match neither branch, so they never touch card
     * state. Each flip runs toMiddle, swaps the face at the midpoint, then runs fromMiddle on the
     * same card.
     */
    override fun onAnimationEnd(animation: Animation) {
        if (animation == toMiddle) {
            // An open card turns back to the shared back tile; a closed one shows the bitmap its
            // tag indexes.
            if (flippedCard!!.ibIsOpen) {
                showCardBack(flippedCard)
            } else {
                val idx = flippedCard!!.tag.toString().toInt()
                flippedCard!!.setImageBitmap(cardBitmaps[idx])
            }

            // Stays silent while a mismatch is being turned back, because checkPairMatch already
            // played the flip sound for it.
            if (!isMismatch) {
                soundPlayer.playFlipSound()
            }

            flipCard(flippedCard, fromMiddle)
        }
        else if (animation == fromMiddle) {
            // The open state changes only when the second half ends, so a card counts as open only
            // once its face is fully shown.
            flippedCard!!.ibIsOpen = !flippedCard!!.ibIsOpen
            flippedCard!!.clearAnimation()

            isFlipping = false

            if (!isMismatch) {
                // The first card of a turn goes to pendingCards[0] and flipCount becomes 1; the
                // second goes to pendingCards[1], and the count of 2 triggers the check.
                pendingCards[flipCount] = flippedCard
                flipCount++

                if (flipCount >= 2) {
                    checkPairMatch()
                }

            } else {
                // After a mismatch the first card is closed; then close the second one
                if (flipCount != 0) {
                    flipCount = 0
                    isMismatch = false
                    return
                }

                // Mismatch trace: checkPairMatch sets flipCount to 0 and turns pendingCards[0]
                // back. When that ends, flipCount is 0, so it becomes 1 and pendingCards[1] is
                // turned back. When that ends, flipCount is 1, so the branch above resets the
                // turn.
                flipCount++

                val card = pendingCards[flipCount]
                flipCard(card, toMiddle)
            }
        }
    }

    /**
     * Compares the pair tags of the two open cards. On a match, both stay open and are marked
     * matched, so onCardTapped ignores them from then on. The game is won when matchedCount
     * reaches totalCards, for example 12 after six matches on easy.
     */
    private fun checkPairMatch() {

        val tag1 = pendingCards[0]!!.tag.toString()
        val tag2 = pendingCards[1]!!.tag.toString()

        if (tag1 == tag2) {
            soundPlayer.playMatchSound()

            pendingCards[0]!!.ibMatched = true
            pendingCards[1]!!.ibMatched = true

            matchedCount += 2
            flipCount = 0

            if (matchedCount == totalCards) {
                // Disables taps so the finished board cannot be played behind the dialog.
                cardsEnabled = false
                showWinDialog()
            }

        } else {
            flipCount = 0
            isMismatch = true
            soundPlayer.playFlipSound()
            // Starts the close-back sequence driven by onAnimationEnd; isMismatch stays true until
            // both cards are closed.
            flipCard(pendingCards[0], toMiddle)
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
        // No action needed
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Card views and the level and back buttons share this listener, so any id not matched here is
     * treated as a card.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.iv_easy || id == R.id.iv_medium || id == R.id.iv_hard || id == R.id.iv_expert) {
            selectLevel(id)
        } else if (id == R.id.iv_back_matching) {
            showExitDialog()
        } else {
            onCardTapped(view)
        }
    }

    @Suppress("DEPRECATION")
    override protected fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_quiz_match)

        app = applicationContext as MainTTSApplication

        // A missing MODE extra gives null, which matches none of the branches below and leaves the
        // default back tile.
        levelMode = intent.getStringExtra("MODE")

        if (levelMode.equals("ALPHA", ignoreCase = true)) {
            backTileRes = R.drawable.ic_back_tile_alpha
        } else if (levelMode.equals("NUMBER", ignoreCase = true)) {
            backTileRes = R.drawable.ic_back_tile_number
        } else if (levelMode.equals("ANIMAL", ignoreCase = true)) {
            backTileRes = R.drawable.ic_back_tile_animal
        } else if (levelMode.equals("BIRD", ignoreCase = true)) {
            backTileRes = R.drawable.ic_back_tile_bird
        } else if (levelMode.equals("FRUIT", ignoreCase = true)) {
            backTileRes = R.drawable.ic_back_tile_fruit
        }

        cardUtils = CardImageLoader(this)
        cardUtils.loadImageIds(levelMode)
        
        llAds = findViewById(R.id.ll_ads)
        llMain = findViewById(R.id.ll_main)

        llCardsLayout = findViewById(R.id.ll_cards_layout)
        ivBackMatching = findViewById(R.id.iv_back_matching)
        ivEasy = findViewById(R.id.iv_easy)
        ivMedium = findViewById(R.id.iv_medium)
        ivHard = findViewById(R.id.iv_hard)
        ivExpert = findViewById(R.id.iv_expert)

        ivBackMatching.setOnClickListener(this)

        ivEasy.setOnClickListener(this)
        ivMedium.setOnClickListener(this)
        ivHard.setOnClickListener(this)
        ivExpert.setOnClickListener(this)
        
        screenHeight = resources.displayMetrics.heightPixels
        screenWidth = resources.displayMetrics.widthPixels
        density = resources.displayMetrics.density

        
        /*For Easy Level*/
        vLevelInflate = layoutInflater.inflate(R.layout.quiz_match_easy, llCardsLayout, false)
        llCardsLayout.addView(vLevelInflate)

        // to_middle and from_middle are the two halves of a flip, and all four animations report
        // to this activity.
        this.toMiddle = AnimationUtils.loadAnimation(this, R.anim.to_middle)
        this.toMiddle.setAnimationListener(this)
        this.fromMiddle = AnimationUtils.loadAnimation(this, R.anim.from_middle)
        this.fromMiddle.setAnimationListener(this)
        this.slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_in_left)
        this.slideInLeft.setAnimationListener(this)
        this.slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right)
        this.slideInRight.setAnimationListener(this)

        app.adManager?.loadAd(this)
        
        // -- Exit Dialog and Banner Ad Initializations
        
        exitDialog = ExitDialog(this, this, false, app.isPremium)

        if (app.isPremium) {
            // Show banner ad
             bannerAd = AdBanner(this, false)
                llAds.addView(bannerAd!!.getAdView())
        }

        
        // The sound player and bitmaps are created 200 ms later on the main thread, and only then
        // is the first level dealt. onDestroy checks soundPlayer with isInitialized because the
        // activity can be destroyed before this runs.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({

            soundPlayer = SoundPlayer(this@MainActivityQuizMatching)
            loadCardBitmaps()

            selectLevel(R.id.iv_easy)

        }, 200L)

    }

    
    /**
     * Swaps the card layout and highlights one button, setting totalCards to 12, 20, 30 or 42 (6,
     * 10, 15 or 21 pairs). The new layout is attached before initCardViews so its card ids can be
     * found. An id outside the four keeps the previous count and layout view.
     */
    private fun selectLevel(id: Int) {
        llCardsLayout.removeAllViews()
        resetLevelButtons()

        when (id) {

            R.id.iv_easy -> {
                ivEasy.setImageResource(R.drawable.ic_easy_press)
                totalCards = 12
                vLevelInflate = layoutInflater.inflate(R.layout.quiz_match_easy, llCardsLayout, false)
            }

            R.id.iv_medium -> {
                ivMedium.setImageResource(R.drawable.ic_medium_press)
                totalCards = 20
                vLevelInflate = layoutInflater.inflate(R.layout.quiz_match_medium, llCardsLayout, false)
            }

            R.id.iv_hard -> {
                ivHard.setImageResource(R.drawable.ic_hard_press)
                totalCards = 30
                vLevelInflate = layoutInflater.inflate(R.layout.quiz_match_hard, llCardsLayout, false)
            }

            R.id.iv_expert -> {
                ivExpert.setImageResource(R.drawable.ic_expert_press)
                totalCards = 42
                vLevelInflate = layoutInflater.inflate(R.layout.quiz_match_expert, llCardsLayout, false)
            }
        }

        llCardsLayout.addView(vLevelInflate)

        initCardViews()
    }

    /**
     * Releases the banner, the dialog and the sound player. onResume and onPause below forward the
     * same lifecycle steps to the banner, when there is one, and to the dialog.
     */
    override protected fun onDestroy() {
        super.onDestroy()

        bannerAd?.destroy()
        exitDialog.destroy()
        if (::soundPlayer.isInitialized) soundPlayer.release()

    }

    override fun onResume() {
        super.onResume()

        bannerAd?.resume()
        exitDialog.resume()
    }

    override protected fun onPause() {
        super.onPause()

        bannerAd?.pause()
        exitDialog.pause()
        
    }
    
    
}
