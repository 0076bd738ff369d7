/*
 * A colored ball on a board cell, shown either shrunk as a preview of upcoming balls or at full
 * size. Scale changes go through scale() or view property animations, with the isNext flag kept
 * alongside them; clone() copies position, scale and flags, and only the color and cell numbers
 * are saved to JSON.
 */
package ru.dalnoto.lines.ui.game

import androidx.fragment.app.FragmentActivity

import org.json.JSONException
import org.json.JSONObject

import ru.dalnoto.lines.R

class Ball(activity: FragmentActivity,
           val colorDrawable: Int,
           var cellNum: Int): GameObject(activity, colorDrawable) {

    var colorNum = 0

    var isNext = false

    // Next balls are shown shrunk
    val isNextBall: Boolean
        get() = (view.scaleX < 1)

    var deleted = false

    companion object{
        const val ANIMATION_TIME = 300L
        const val ANIMATION_HIDE_TIME = 200L
        const val MINIMIZE_SCALE: Float = 0.36f
    }

    fun minimize(){
        isNext = true
        scale(MINIMIZE_SCALE)
    }

    fun normalize(){
        isNext = false
        scale(1f)
    }

    fun scale(scale: Float){
        view.scaleX = scale
        view.scaleY = scale
        // Only full size clears the flag; any smaller scale leaves it unchanged, so minimize()
        // sets it itself.
        if (scale == 1f)
            isNext = false
    }

    override fun clone(): Ball {
        val copy = Ball(activity, this.colorDrawable, this.cellNum)
        copy.view.x = this.view.x
        copy.view.y = this.view.y
        copy.colorNum = this.colorNum
        copy.scale(this.view.scaleX)
        copy.isNext = this.isNext
        return copy
    }

    fun aniNextBall(scale: Float = 0f) {
        aniScale(scale, MINIMIZE_SCALE)
        // Set after the start scale, because scale(1f) clears isNext.
        isNext = true
    }

    fun aniNormalBall() {
        // Set up front because the animation never calls scale(), so the flag would not change
        // when the animation ends.
        isNext = false
        aniScale(null, 1f)
    }

    fun aniHideBall(action: (() -> Unit)? = null) {
        aniScale(1f, 0f, ANIMATION_HIDE_TIME, action)
    }

    fun bounce(){
        animate(R.anim.bounce)
    }

    fun aniScale(scaleStart: Float?, scaleEnd: Float, time: Long = ANIMATION_TIME, action: (() -> Unit)? = null) {
        // A null start keeps the current scale, so the animation runs from wherever the ball
        // already is.
        scaleStart?.let { scale(it) }

        view.animate()
            .scaleX(scaleEnd)
            .scaleY(scaleEnd)
            .setDuration(time)
            .withEndAction { action?.invoke() }
            .start()
    }

    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject{
        val jObject = JSONObject()
        jObject.put("colorNum", colorNum)
        jObject.put("cellNum", cellNum)
        return jObject
    }
}
