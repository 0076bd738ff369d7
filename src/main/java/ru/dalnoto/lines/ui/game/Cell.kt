package ru.dalnoto.lines.ui.game

import android.graphics.Point
import android.view.View

import androidx.fragment.app.FragmentActivity

import ru.dalnoto.lines.R
import ru.dalnoto.lines.domain.Game

/**********************************/
/* class Cell(activity,num,onclick)
   text   - текст клетки
   num    - номер элемента в списке
   x,y    - позиция элемента на поле
   marker - метка
   content - шарик в клетке
   path   - счетчик шагов от начала поиска пути
   fun mark(color:Int) - назначение маркера
   fun unmark()
   fun removeContent()
   fun setCellText(str)
*/
class Cell(activity: FragmentActivity,num:Int,onclick: View.OnClickListener): GameObject(activity,R.drawable.cell) {

    /**
     * Board.generate sets this after construction; reading it before then throws.
     */
    lateinit var marker: Marker
    var num = 0
    val x : Int
    val y : Int
    lateinit var text: CellText
    var content: Ball? = null
    var path = 0// счетчик шагов, от начала поиска пути

    init {
        // num must be set before xy is read, since xy is derived from it.
        this.num = num
        x = xy.x
        y = xy.y
        // All cells share one listener; the tag carries the cell number.
        view.tag = num
        view.setOnClickListener(onclick)
    }

    fun mark(color: Int) {
        marker.setColor(color)
    }

    fun unmark() {
        marker.setVisible(false)
    }

    fun removeContent() {
        content?.remove()
        content = null
    }

    fun setCellText(str: String) {
        text.text.text = str
    }

    /**
     * Row and column come from num: with boardSize 9, num 23 gives (2, 5).
     */
    val xy get() = Point(num / Game.boardSize, num % Game.boardSize)

    /**
     * A cell holding an upcoming ball counts as empty.
     */
    fun isEmpty() : Boolean {
        return (content == null) || (content?.isNextBall == true)
    }
}
