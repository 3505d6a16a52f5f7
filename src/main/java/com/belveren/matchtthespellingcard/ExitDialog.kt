package com.belveren.matchtthespellingcard

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The game's exit and win dialog. Positive closes it and, for type "EXIT", calls onGameReset or,
 * for type "RATING", onGameStop; negative only closes it. While isPremium is true (ads on) it holds
 * a banner whose lifecycle follows the game's. Every caller passes false for option, which the
 * dialog does not use.
 */
class ExitDialog(activity: Activity, private val listener: GameEventListener, option: Boolean, isPremium: Boolean) {
    private val dialog = Dialog(activity, R.style.FullScreenDialog)
    private val bannerAd = if (isPremium) AdBanner(activity, false) else null
    private var type = ""

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.exit_dialog)
        bannerAd?.let { dialog.findViewById<LinearLayout>(R.id.ll_dialog_ads).addView(it.getAdView()) }
        dialog.findViewById<View>(R.id.btn_positive).setOnClickListener {
            dialog.dismiss()
            when (type) {
                "EXIT" -> listener.onGameReset()
                "RATING" -> listener.onGameStop()
            }
        }
        dialog.findViewById<View>(R.id.btn_negative).setOnClickListener { dialog.dismiss() }
    }

    /** Shows only the texts and buttons that are given non-empty. */
    fun showDialog(title: String, message: String, positive: String, negative: String, body: String, type: String) {
        this.type = type
        setText(R.id.tv_title, title)
        setText(R.id.tv_message, message)
        setText(R.id.btn_positive, positive)
        setText(R.id.btn_negative, negative)
        setText(R.id.tv_body, body)
        dialog.show()
    }

    private fun setText(id: Int, text: String) {
        val view = dialog.findViewById<TextView>(id)
        view.text = text
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun pause() {
        bannerAd?.pause()
    }

    fun resume() {
        bannerAd?.resume()
    }

    fun destroy() {
        dialog.dismiss()
        bannerAd?.destroy()
    }
}
