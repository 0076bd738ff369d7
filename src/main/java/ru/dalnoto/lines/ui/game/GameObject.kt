/*
 * Wraps an ImageView built from an optional drawable resource and gives subclasses shared
 * operations on it: detaching it, running or stopping view animations, copying its position and
 * producing JSON. The view is set only when drawable is non-null; otherwise any member that
 * touches it throws unless a subclass assigns it.
 */
package ru.dalnoto.lines.ui.game

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import org.json.JSONObject

open class GameObject(val activity: FragmentActivity, val drawable: Int? = null) {

    open fun view(): View {
        return view
    }

    lateinit var view: ImageView

    init {
        if (drawable != null) {
            view = ImageView(activity).apply {
                id = View.generateViewId()
                setImageDrawable(activity.resources.getDrawable(this@GameObject.drawable))
            }
        }
    }

    /**
     * The view must be attached; with no parent the cast throws.
     */
    fun remove() {
        (view.parent as ViewGroup).removeView(view)
    }

    fun animate(animationId: Int) {
        val animation: Animation = AnimationUtils.loadAnimation(activity, animationId)
        view.startAnimation(animation)
    }

    fun stopAnimation() {
        view.animation?.cancel()
        view.clearAnimation()
    }

    open fun clone(): GameObject {
        val copy = GameObject(activity, drawable)
        copy.view.x = view.x
        copy.view.y = view.y
        return copy
    }

    open fun toJSONObject(): JSONObject = JSONObject()
}
