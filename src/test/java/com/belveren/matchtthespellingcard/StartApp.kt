/*
 * Opens the activity named by the app's launch intent, prints the tree of shown views and saves a
 * PNG of the window. The class comes from the manifest, so the run follows any change of launcher.
 */
package com.belveren.matchtthespellingcard

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (see README): runs the app in Robolectric as the launcher opens it, prints the views
 * on screen and draws the window to target/start.png. Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Class.forName is untyped, hence the unchecked cast to Class<Activity>.
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        println("${app.javaClass.simpleName} opened ${screen.simpleName}:")
        show(activity.window.decorView, "")
        val root = activity.window.decorView
        // setup has laid the window out, so width and height are its real size; NATIVE graphics
        // mode makes draw render actual pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must exist; each run overwrites the file.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun show(view: View, indent: String) {
        // A view that is not shown is skipped with all its children, so the print matches the
        // screen.
        if (!view.isShown) return
        // Views without an id print no name.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) else ""
        println("$indent${view.javaClass.simpleName} $name ${(view as? TextView)?.text ?: ""}")
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
