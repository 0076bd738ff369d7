package ru.dalnoto.lines.ui

import android.os.Bundle
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R
import ru.dalnoto.lines.util.Ads
import ru.dalnoto.lines.util.SoundsManager
import ru.dalnoto.lines.util.Utility

/**
 * Hosts the menu and game fragments through the navigation graph, and the ad banner below them.
 */
class MainActivity : AppCompatActivity() {

    lateinit var ads: Ads

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Utility.showToast needs an Activity as its context
        Utility.setCtx(this)

        val sndm = SoundsManager.createInstance(this)
        arrayOf(
            Constants.SND_BUTTON_CLICK,
            Constants.SND_CELL_CLICK,
            Constants.SND_GAME_OVER,
            Constants.SND_BALL_MOVE,
            Constants.SND_SHOW_NEXT_BALL
        ).forEach { sndm.loadSound(it) }

        setContentView(R.layout.activity_main)
        ads = Ads(this, findViewById<ViewGroup>(R.id.adContainer))
    }
}
