/*
 * Builds and runs the square game board on a ConstraintLayout: create sizes cells and balls from
 * the screen width, then generate lays out a cell, marker and text view per square. Cells are kept
 * in the cells list at index row*cellsCount+column, and balls are Views placed dx pixels up and
 * left of their cell so the larger ball is centered. Moves update cell content immediately and
 * animate the ball's view afterwards, then run the caller's callback. create must run before any
 * other method, since it sets clRoot and the sizes the rest read.
 */
package ru.dalnoto.lines.ui.game

import android.graphics.Color
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import kotlin.math.abs

import ru.dalnoto.lines.R
import ru.dalnoto.lines.domain.Game

/**********************************/
/*
  class Board (activity,margin,onCellClick,toolbarHeight)
  val margin
  var ballSize
  var cellSize
  var cellsCount
  val ballsCount
  val cells
  var balls
  val ballColors

  fun generate()
  fun addObject(obj,params,x,y) - общий метод для добавления объекта в clRoot, возвр.добавл.объект
  fun addBall(cellNum, colorNum, addToList) - добавление на клетку шарика, возвр.шарик
  fun setBall(cellNum,ball) - помещение существующего шарика в клетку cellNum
  fun getCell(num) - вернуть клетку по номеру, если выход за границы массива, то возвр.null
  fun markCell(cellNum,color) - пометить клетку по номеру
  fun unmarkCell(cellNum) - снять маркировку с клетки cellNum
  fun calcPathLength(startCell,endCell) - вычисление расстояния по перпендикулярам
  fun freeCellsCount() - количество свободных ячеек
  fun moveContent(startCellNum, endCellNum, tm, action) - переместить объект с ячейки старт на конечную, total time = расстояние*tm
  fun moveByPath(ball,path,tm,action) - переместить шарик по точкам пути

*/
class Board(val activity: FragmentActivity,
            val margin: Int = 5,
            val onCellClick: View.OnClickListener,
            val toolbarHeight: Int) {

    var ballSize: Int = 0
    var cellSize: Int = 0
    var cellsCount: Int = 0
    /**
     * Counts only balls whose isNextBall is false.
     */
    val ballsCount: Int get() {
        return balls.filter { !it.isNextBall }.count() }

    val ballScale = 1.1
    private val displayMetrics = activity.resources.displayMetrics!!
    /**
     * generate adds cells in row-major order, so a cell's index here equals its num.
     */
    val cells = ArrayList<Cell>()
    var balls = ArrayList<Ball>()
    val ballColors = Game.ballColors
    private var clRoot: ConstraintLayout? = null
    /**
     * Gate for moveByPath: it only takes steps while this is true, so callers set it before a path
     * move.
     */
    var isMoving = false
    var nextToolbar: NextToolbar? = null

    fun create(clRoot: ConstraintLayout,cellsCnt: Int): Board {

        this.clRoot = clRoot
        cellsCount  = cellsCnt
        // Example: width 1080, margin 5, 9 cells gives (1080-10)/9 = 118 px per cell and ballSize
        // (118*1.1).toInt() = 129.
        cellSize = (displayMetrics.widthPixels-2*margin)/cellsCnt
        ballSize = (cellSize*ballScale).toInt()

        nextToolbar = NextToolbar(clRoot)
        nextToolbar?.init(ballSize)

        generate()

        return this
    }

    fun generate(): Board {
        cells.clear()

        // With 118 px cells and 9 cells across, mContent is 1062 and mWidth is (1080-1062)/2+2 =
        // 11.
        val mContent = cellSize*cellsCount
        val mWidth = (displayMetrics.widthPixels-mContent)/2 + 2
        val mHeight = (displayMetrics.heightPixels-mContent + toolbarHeight)/2

        for (x in 0 until cellsCount) {
            for (y in 0 until cellsCount) {

                // x is the row (vertical offset) and y the column (horizontal offset), matching
                // getCell(x,y).
                val num = cellsCount*x + y
                val cell = Cell(activity,num,onCellClick)
                val mParams = ConstraintLayout.LayoutParams(cellSize,cellSize)

                addObject(cell,mParams,cellSize*y.toFloat() + mWidth,cellSize*x.toFloat() + mHeight)
                cells.add(cell)

                val lMarker = Marker(activity)
                // Marker and text views share the cell's position and size and are added after it,
                // so they sit above the cell view.
                cell.marker = addObject(lMarker,mParams,cellSize*y.toFloat() + mWidth,cellSize*x.toFloat() + mHeight) as Marker

                val cellText = CellText(activity)
                cell.text = addObject(cellText,mParams,cellSize*y.toFloat() + mWidth,cellSize*x.toFloat() + mHeight) as CellText
            }
        }
        setFrameHeight()
        return this
    }

    fun restore() {
        // Rebuilds each ball's view at its stored cell without appending to balls and replaces the
        // list entry in place; isNext is read first because the entry is then a new Ball object.
        for (i in 0 until balls.size) {
            val nextBall = balls[i].isNext
            balls[i] = addBall(balls[i].cellNum,balls[i].colorNum,false)
            if (nextBall) balls[i].aniNextBall()
        }
    }

    fun setFrameHeight() {
        val mContent = cellSize*cellsCount
        val frame = clRoot?.findViewById<View>(R.id.tvBoard)
        // The frame is sized to exactly the grid content.
        frame?.layoutParams?.height = mContent

        val mParams = (frame?.layoutParams as ViewGroup.MarginLayoutParams)
        // Adds toolbarHeight onto the current margin, so every call (each generate) shifts the
        // frame down again.
        mParams.topMargin = mParams.topMargin + toolbarHeight
        frame?.requestLayout()
    }

    /**
     * Position is set before addView; returns the same object so callers can cast it to its
     * concrete type.
     */
    fun addObject(obj: GameObject, mParams: ViewGroup.LayoutParams, x: Float, y: Float): GameObject {
        val view = obj.view()
        view.x = x
        view.y = y
        clRoot?.addView(view,mParams)
        return obj
    }

    fun addBall(cellNum: Int, colorNum: Int, addToList: Boolean = true): Ball {

        // colorNum must be a valid index into ballColors and cellNum into cells, or this throws.
        val mBall = Ball(activity,ballColors[colorNum],cellNum)
        mBall.colorNum = colorNum
        val mParams = ConstraintLayout.LayoutParams(ballSize,ballSize)
        addObject(mBall,mParams,cells[cellNum].view.x-dx,cells[cellNum].view.y-dx)
        cells[cellNum].content =  mBall
        if (addToList) balls.add(mBall)
        return mBall
    }

    /**
     * Snaps the ball to the cell with no animation and does not clear the ball's previous cell.
     */
    fun setBall(cellNum: Int, ball: Ball): Ball {
        cells[cellNum].content = ball
        ball.view.x = cells[cellNum].view.x-dx
        ball.view.y = cells[cellNum].view.y-dx
        ball.cellNum = cellNum
        return ball
    }

    /**
     * Example: ballSize 129, cellSize 118 gives (11)/2+2 = 7 px offset.
     */
    val dx get() = (ballSize-cellSize)/2 + 2

    /**
     * Counts cells that are empty or hold a ball with isNext set; getEmptyCellsCount counts only
     * truly empty cells.
     */
    fun getFreeCellsCount() = cells.filter{ (it.content==null) || (it.content?.isNext==true) }.count()
    fun getEmptyCellsCount() = cells.filter{ it.content==null }.count()
    fun getNextBallsCount() = balls.filter{ it.isNext }.count()

    /**
     * Returns null for any num outside 0 until cellsCount².
     */
    fun getCell(num: Int) = if (num in 0 until cellsCount*cellsCount) cells[num] else null
    fun getCell(pos: Point) = getCell(pos.x,pos.y)

    fun freeCellsCount() = cells.filter{ it.isEmpty() }.count()

    fun getCell(x: Int, y: Int) = if ((x<cellsCount) && (y<cellsCount) && (x>=0) && (y>=0))
        cells[x*cellsCount + y] else null

    /**
     * Color.TRANSPARENT means remove the mark.
     */
    fun markCell(cellNum: Int, color: Int) = if(color!=Color.TRANSPARENT) cells[cellNum].mark(color) else cells[cellNum].unmark()

    /**
     * A null list does nothing.
     */
    fun markCells(list: ArrayList<Cell>?, color: Int) {
        list?.forEach { markCell(it.num,color) }
    }

    fun unmarkCell(cellNum: Int) {
        cells[cellNum].unmark()
    }

    /**
     * Manhattan distance: cells at (0,0) and (2,3) give 5.
     */
    fun calcPathLength(startCell: Cell, endCell: Cell) = abs(startCell.x - endCell.x) +
            abs(startCell.y - endCell.y)

    fun moveContent(startCellNum: Int, endCellNum: Int, tm: Long = moveTime, action:(() -> Unit)? = null) {
        val startCell = cells[startCellNum]
        val endCell   = cells[endCellNum]
        val content = startCell.content

        // Duration scales with distance: 5 cells at the default 100 ms takes 500 ms.
        val delta = calcPathLength(startCell,endCell)

        // With no content there is no animation and action is never called, but the contents are
        // still reassigned below.
        if (content != null) {
            content.view.animate()
                            .x(endCell.view.x-dx).y(endCell.view.y-dx)
                            .setDuration(delta*tm)
                            .setInterpolator(LinearInterpolator())
                            .withEndAction {
                                content.view.x = endCell.view.x-dx
                                content.view.y = endCell.view.y-dx
                                content.cellNum = endCellNum
                                action?.invoke()
            }.start()
        }

        // Content moves in the model at once; the ball's cellNum only changes when the animation
        // ends.
        endCell.content = content
        startCell.content = null
    }

    /**
     * Moves only the view and cellNum; cell.content is left for the caller to update.
     */
    fun moveContent(ball: Ball?, cell: Cell, tm: Long, action:(() -> Unit)? = null) {

        if (ball != null) {
            ball.view.animate()
                    .x(cell.view.x-dx).y(cell.view.y-dx)
                    .setDuration(tm)
                    .setInterpolator(LinearInterpolator())
                    .withEndAction {
                        ball.view.x = cell.view.x-dx
                        ball.view.y = cell.view.y-dx
                        ball.cellNum = cell.num
                        action?.invoke()
                    }.start()
        }
    }

    /**
     * Steps one path cell per animation, recursing on the rest from the end action, so each step
     * starts from the cellNum the previous step set. Ends when the path is empty or isMoving is
     * false, then calls action; cell content is not updated here.
     */
    fun moveByPath(ball: Ball, path: ArrayList<Cell>?, tm: Long = moveTime, action:(() -> Unit)? = null) {
        if ((path!=null) && (path.size>0) && (isMoving)) {
            val startCell = cells[ball.cellNum]
            val nextCell = path.first()

            moveContent(ball,nextCell,tm*calcPathLength(startCell,nextCell),{
                val pt = ArrayList(path.slice(1 until path.size))
                moveByPath(ball,pt,tm,action)
            })
        } else action?.let { it() }
    }

    /**
     * Removes the ball from the balls list before clearing the cell, which also removes its view.
     */
    fun deleteBall(cellNum: Int) {
        val ball = cells[cellNum].content
        ball?.let { balls.remove(it) }
        cells[cellNum].removeContent()
    }

    fun clear() {
        for (cell in cells) deleteBall(cell.num)
        // Also drops balls in the list that no cell held.
        balls.clear()
    }

    companion object {
        /**
         * Default per-cell step time in ms; it can be changed only inside Board.
         */
        var moveTime: Long = 100L
            private set
    }
}
