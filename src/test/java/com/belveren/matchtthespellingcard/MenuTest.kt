package com.belveren.matchtthespellingcard

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @Test
    fun startsApplicationAndLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainTTSApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainMenuNew::class.java.name, launch.component!!.className)
        val menu = Robolectric.buildActivity(MainMenuNew::class.java, launch).setup().get()
        assertTrue(menu.findViewById<android.view.View>(R.id.iv_alpha).isShown)
    }
}
