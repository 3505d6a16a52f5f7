/*
 * Builds and shows a five-star rating dialog that cannot be cancelled, sized as a square 90% of
 * the screen width. Each star's click listener draws stars one through N as filled and the rest as
 * empty, then records N in the local rating, which the exit handler reads. Pressing exit with no
 * star chosen shows a toast and leaves the dialog open. With a rating, exit dismisses the dialog,
 * writes 99999 under OPENCOUNT, and for three stars or more opens this package's store page;
 * cancel dismisses and writes 0 under OPENCOUNT instead.
 */
package com.belveren.matchtthespellingcard

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

class RateUsDialog {
    /**
     * Each call builds a new Dialog, so the rating starts at 0 every time; both buttons cast
     * ctx.applicationContext to MainTTSApplication, so ctx must belong to that application.
     */
    fun showRateUsDialog(ctx: Context) {
        // All seven listeners capture this variable; 0 means no star has been picked yet, and 1 to
        // 5 match the last star tapped.
        var rating = 0
        val dialog = Dialog(ctx, R.style.FullScreenDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        // With both settings off, neither back nor an outside tap can close the dialog, so only
        // the two buttons end it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.rate_us_dlg)
        val window = dialog.window
        // Both sizes come from widthPixels, so the window is square: a 1080-pixel-wide screen
        // gives 972 by 972.
        window?.setLayout(
            (ctx.resources.displayMetrics.widthPixels * .9).toInt(),
            (ctx.resources.displayMetrics.widthPixels * .9).toInt()
        )


        val star1 = dialog.findViewById<ImageView>(R.id.ivStar1)
        val star2 = dialog.findViewById<ImageView>(R.id.ivStar2)
        val star3 = dialog.findViewById<ImageView>(R.id.ivStar3)
        val star4 = dialog.findViewById<ImageView>(R.id.ivStar4)
        val star5 = dialog.findViewById<ImageView>(R.id.ivStar5)


        // Each star listener sets all five images, not just the changed ones, so a lower star
        // clears the stars above it: tapping star 2 after star 4 empties stars 3 and 4 and sets
        // rating to 2.
        star1.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Set the current selected star
                star1.setImageResource(R.drawable.star_filled)
                star2.setImageResource(R.drawable.star_notfilled)
                star3.setImageResource(R.drawable.star_notfilled)
                star4.setImageResource(R.drawable.star_notfilled)
                star5.setImageResource(R.drawable.star_notfilled)
                rating = 1
            }
        })


        star2.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Set the current selected star
                star1.setImageResource(R.drawable.star_filled)
                star2.setImageResource(R.drawable.star_filled)
                star3.setImageResource(R.drawable.star_notfilled)
                star4.setImageResource(R.drawable.star_notfilled)
                star5.setImageResource(R.drawable.star_notfilled)
                rating = 2
            }
        })


        star3.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Set the current selected star
                star1.setImageResource(R.drawable.star_filled)
                star2.setImageResource(R.drawable.star_filled)
                star3.setImageResource(R.drawable.star_filled)
                star4.setImageResource(R.drawable.star_notfilled)
                star5.setImageResource(R.drawable.star_notfilled)
                rating = 3
            }
        })


        star4.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Set the current selected star
                star1.setImageResource(R.drawable.star_filled)
                star2.setImageResource(R.drawable.star_filled)
                star3.setImageResource(R.drawable.star_filled)
                star4.setImageResource(R.drawable.star_filled)
                star5.setImageResource(R.drawable.star_notfilled)
                rating = 4
            }
        })


        star5.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Set the current selected star
                star1.setImageResource(R.drawable.star_filled)
                star2.setImageResource(R.drawable.star_filled)
                star3.setImageResource(R.drawable.star_filled)
                star4.setImageResource(R.drawable.star_filled)
                star5.setImageResource(R.drawable.star_filled)
                rating = 5
            }
        })
        val btnExit = dialog.findViewById<Button>(R.id.btnExit)
        btnExit.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                // Until a star has been tapped, exit only shows the warning toast and keeps the
                // dialog up.
                if (rating > 0) {
                    dialog.dismiss()
                    val appObject = ctx.applicationContext as MainTTSApplication
                    // apply() queues the write without blocking the click handler.
                    appObject.sharedPreferencesEditor.putInt(
                        "OPENCOUNT",
                        99999
                    ).apply()
                    // Only ratings of 3, 4 or 5 open the store page; a rating of 1 or 2 just
                    // closes the dialog.
                    if (rating >= 3) {
                        val intent =
                            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.packageName))
                        ctx.startActivity(intent)
                    }
                } else Toast.makeText(ctx, "Please select stars to rate!", Toast.LENGTH_SHORT)
                    .show()
            }
        })

        val btnCancel = dialog.findViewById<Button>(R.id.btnCancel)
        btnCancel.setOnClickListener(object : OnClickListener {
            override fun onClick(arg0: View?) {
                dialog.dismiss()
                val appObject = ctx.applicationContext as MainTTSApplication
                // Cancel needs no rating and stores 0 rather than the 99999 written by exit.
                appObject.sharedPreferencesEditor.putInt(
                    "OPENCOUNT",
                    0
                ).apply()
            }
        })

        dialog.show()
    }
}
