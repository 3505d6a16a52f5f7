/*
 * Plays a flip sound and a match sound, each through its own MediaPlayer, but only while the
 * application's isSoundEnabled is true. Each play call releases its current player and creates a
 * fresh one, so a repeated sound restarts from the beginning instead of resuming. The owner calls
 * release() to free both players when done.
 */
package com.belveren.matchtthespellingcard

import android.content.Context
import android.media.MediaPlayer

class SoundPlayer(ctx: Context) {
    private lateinit var myCtx: Context
    private lateinit var appObject: MainTTSApplication
    private lateinit var mediaPlayFlipSound: MediaPlayer
    private lateinit var mediaPlayMatchSound: MediaPlayer

    init {
        try {
            myCtx = ctx
            appObject = ctx.applicationContext as MainTTSApplication
            mediaPlayFlipSound = MediaPlayer.create(myCtx, R.raw.flip)
            mediaPlayMatchSound = MediaPlayer.create(myCtx, R.raw.matchsound)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playFlipSound() {
        if (appObject.isSoundEnabled) {
            try {
                // Releasing before re-creating keeps at most one flip player alive and stops any
                // flip sound still playing.
                mediaPlayFlipSound.release()
                mediaPlayFlipSound = MediaPlayer.create(myCtx, R.raw.flip)
                mediaPlayFlipSound.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun playMatchSound() {
        if (appObject.isSoundEnabled) {
            try {
                // Same release-then-create order as the flip sound, so a new match sound cuts off
                // the previous one.
                mediaPlayMatchSound.release()
                mediaPlayMatchSound = MediaPlayer.create(myCtx, R.raw.matchsound)
                mediaPlayMatchSound.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun release() {
        try {
            mediaPlayFlipSound.release()
            mediaPlayMatchSound.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
