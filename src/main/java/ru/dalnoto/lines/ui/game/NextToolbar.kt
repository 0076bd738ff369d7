/*
 * Controls the three preview ImageViews in the incNext layout that show upcoming ball colors. The
 * constructor collects them in order, init sizes and spaces them once the ball size is known, and
 * changeBalls swaps each image behind a shrink-then-grow animation.
 */
package ru.dalnoto.lines.ui.game

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import java.util.ArrayList

import ru.dalnoto.lines.R
import ru.dalnoto.lines.domain.Game

class NextToolbar(val rootView: View) {
    companion object {
        const val ANIMATION_TIME = 150L
        const val DX_INTERVAL_SCALE = 0.25f
    }

    val toolbar: ConstraintLayout = rootView.findViewById(R.id.incNext)
    val balls = ArrayList<ImageView>()

    init {

        with(toolbar) {
            balls.add(findViewById<ImageView>(R.id.ivNextBall1))
            balls.add(findViewById<ImageView>(R.id.ivNextBall2))
            balls.add(findViewById<ImageView>(R.id.ivNextBall3))
        }
    }

    fun init(ballSize: Int) {
        // Set ball sizes
        balls.forEach {
            it.layoutParams.height = ballSize
            it.layoutParams.width = ballSize
            // Moves each ball down by 5% of its size, e.g. 4px for an 80px ball.
            it.y = it.y + ballSize * 0.05f
        }
        // Set ball interval
        balls[0].x += ballSize * DX_INTERVAL_SCALE
        // With the line before, the two outer balls move inward by a quarter ball each, which is
        // 20px for an 80px ball.
        balls[2].x -= ballSize * DX_INTERVAL_SCALE
    }

    fun changeBalls(nextBallsColors: ArrayList<Int>, isAnimated: Boolean = true) {

        // Shrinking takes no time when isAnimated is false
        with(nextBallsColors) {
            // Index i runs over the colors, so the list must hold at most three entries, one per
            // view.
            for (i in 0 until size) {
                balls[i].animate()
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setDuration(if (isAnimated) ANIMATION_TIME else 0)
                    .withEndAction {
                        // Runs when the shrink ends, so the image is swapped at scale 0. The grow
                        // back always takes ANIMATION_TIME, even when isAnimated is false.
                        balls[i].setImageDrawable(
                            rootView.context.resources.getDrawable(
                                Game.ballColors[nextBallsColors[i]]
                            )
                        )

                        balls[i].animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(ANIMATION_TIME).start()
                    }
                    .start()
            }
        }
    }
}
