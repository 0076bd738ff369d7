/*
 * Builds MainActivity directly, runs a second of main-looper time, and checks the menu buttons,
 * the five sounds and the banner. It then draws the whole window with native graphics and writes
 * it as a PNG.
 */
package ru.dalnoto.lines

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdView

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import ru.dalnoto.lines.ui.MainActivity
import ru.dalnoto.lines.util.SoundsManager

/**
 * Starts the app as its launcher does, and saves a picture of the screen as target/lines.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun startShowsTheMenuWithSoundsAndBanner() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertNotNull(activity.findViewById(R.id.btnStartWithTimer))
        assertNotNull(activity.findViewById(R.id.btnStartWithoutTimer))
        assertNotNull(activity.findViewById(R.id.btnSettings))

        for (sound in listOf(Constants.SND_BUTTON_CLICK, Constants.SND_CELL_CLICK, Constants.SND_GAME_OVER,
                Constants.SND_BALL_MOVE, Constants.SND_SHOW_NEXT_BALL)) {
            // A result other than -1 is taken to mean the sound was loaded.
            assertNotEquals(-1, SoundsManager.instance.playSound(sound))
        }

        val adContainer = activity.findViewById<ViewGroup>(R.id.adContainer)
        assertEquals(View.VISIBLE, adContainer.visibility)
        // The banner AdView must be the container's first child.
        assertTrue(adContainer.getChildAt(0) is AdView)

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The target directory must exist, or opening the stream throws FileNotFoundException.
        File("target/lines.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
