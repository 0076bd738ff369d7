package ru.dalnoto.lines.domain

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import org.json.JSONArray
import org.json.JSONObject

import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.domain.algorithms.AStarAlgorithm
import ru.dalnoto.lines.domain.algorithms.Path
import ru.dalnoto.lines.domain.algorithms.PathAlgorithm
import ru.dalnoto.lines.ui.MainActivity
import ru.dalnoto.lines.ui.dialogs.GameOverDialog
import ru.dalnoto.lines.ui.fragments.GameFragment
import ru.dalnoto.lines.ui.game.Ball
import ru.dalnoto.lines.ui.game.Board
import ru.dalnoto.lines.ui.game.Cell
import ru.dalnoto.lines.ui.game.GameMode
import ru.dalnoto.lines.util.SoundsManager

class Game {
    // --------------------------------------------------------
    companion object {
        var boardSize: Int = 9
        var startBallsCount: Int = 3

        val ballColors = arrayOf(
            ru.dalnoto.lines.R.drawable.ball_joker,
            ru.dalnoto.lines.R.drawable.ball_blue,
            ru.dalnoto.lines.R.drawable.ball_brown,
            ru.dalnoto.lines.R.drawable.ball_green,
            ru.dalnoto.lines.R.drawable.ball_orange,
            ru.dalnoto.lines.R.drawable.ball_pink,
            ru.dalnoto.lines.R.drawable.ball_purple,
            ru.dalnoto.lines.R.drawable.ball_red,
            ru.dalnoto.lines.R.drawable.ball_yellow
        )

        const val SELECTED_CELL_COLOR = Color.CYAN

        // коды сообщений для хендлера таймера
        const val MSG_TIMER_FIRE = 3

        // задержка следующего сообщения, мсек
        const val ONE_SECOND: Long = 1000

        // время появления новых шариков, сек
        const val NEXT_BALL_TIME: Long = 5


        // получить случайный цвет (без джокера)
        fun getRandomBallColor() : Int {
            // Index 0 is the joker, so it is excluded. The result is an index into ballColors, not
            // a drawable id; with 9 entries it lies in 1..8.
            return (1 until ballColors.size).random()
        }
    }
    // --------------------------------------------------------

    var fragment: GameFragment? = null
    /**
     * Throws until init has set the fragment.
     */
    val sndm: SoundsManager get() = fragment?.sndm!!
    fun activity(): FragmentActivity = fragment?.requireActivity()!!

    var board: Board? = null
    var undo: Undo? = null
    var checker: Checker? = null
    var mode: GameMode = GameMode.Line5

    var pathFinder: PathAlgorithm? = null
    var isPaused = false
    var isGameOver = false
    var curSelected: Cell? = null

    var freeCells = ArrayList<Cell>()
    var newColors = ArrayList<Int>()    // список цветов для новых
    // --------------------------------------------------------

    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TIMER_FIRE -> {
                    // The next tick is scheduled before the pause check, so the once-per-second
                    // loop keeps running while paused. Paused ticks only skip the clock and
                    // countdown. Only removeMessages stops the loop.
                    sendEmptyMessageDelayed(MSG_TIMER_FIRE,
                        ONE_SECOND)

                    if (!isPaused) {
                        // The current value is shown, then the counter is incremented.
                        fragment?.exec("showGameTime", timer++)
                        nextBallsTimer()
                    }
                }
            }
        }
    }
    var isEnableTimer = false

    // таймер игры - сколько времени идёт игра
    var timer: Long = 0

    // время последнего добавления новых шариков
    var next_timer: Long = 0

    // очки
    var score: Long = 0

    // сколько раз закончилась игра
    var failsCount: Int = 0


    // обработчик события клика на клетке игрового поля
    val onCellClick = View.OnClickListener { v ->
        val cellNum = v.tag as Int
        // The view tag must be the Int index of the cell in board.cells.
        val cell = board!!.cells[cellNum]

        if (isGameOver) {
            return@OnClickListener
        }

        // выход пока тормозит перемещаемый шар, игнорируем все остальные нажатия
        if (board!!.isMoving) {
            return@OnClickListener
        }

        sndm.playSound(Constants.SND_CELL_CLICK)

        // щёлкнули по шарику - отметим клетку и шарик
        if (!cell.isEmpty()) {
            // Clicking a preview ball does not select it; the click falls through to the move
            // branch.
            if (!cell.content!!.isNextBall) {
                if (curSelected != null) {
                    board!!.unmarkCell(curSelected!!.num)
                    // убрать анимацию с предыдущего шара
                    curSelected!!.content?.stopAnimation()
                }

                board!!.markCell(cellNum,
                    SELECTED_CELL_COLOR)

                cell.content?.bounce()

                curSelected = cell
                return@OnClickListener
            }
        }

        // щёлкнули по свободной клетке - переместим шарик на неё
        if (cell.isEmpty() && curSelected != null) {

            // если нажали по шару, который появится следующим, то запомним его
            var nbBefore: Ball? = cell.content
            // Only a preview ball on the target cell is remembered; it is relocated after the
            // move.
            if (nbBefore != null) {
                nbBefore = if (!nbBefore.isNextBall) {
                    null
                } else {
                    cell.content
                }
            }

            // пытаемся найти путь
            val path: Path? = pathFinder?.findPath(
                curSelected!!, cell)

            if (path != null) {
                // сохраняем данные для отмены хода
                undo?.setBallData(
                    curSelected!!.content,
                    curSelected!!.num)

                // временно запомним цвет шарика на целевой клетке
                val ball_color: Int? = cell.content?.colorNum

                // идет передвижение
                board!!.isMoving = true
                // задержка между кадрами анимации
                val countAnimateStep: Int = path.raw.size
                // The ranges overlap and the first match wins, so 5 steps gives 100, 10 gives 75,
                // 20 gives 50 and 30 gives 25. An empty path or one over 30 steps uses
                // Board.moveTime. Short paths get a longer per-step delay.
                val timeAnimate: Long = when (countAnimateStep) {
                    in 1..5 -> 100
                    in 5..10 -> 75
                    in 10..20 -> 50
                    in 20..30 -> 25
                    else -> Board.moveTime
                }

                sndm.playSound(Constants.SND_BALL_MOVE)

                // убрать анимацию с перемещаемого шара
                curSelected?.content?.stopAnimation()

                // двигаем шарик по найденному пути
                board?.moveByPath(
                    curSelected!!.content!!,
                    path.optimized,
                    timeAnimate
                ) {
                    // анимация перемещения закончена, но пока
                    // board.getMoving() == true !!!

                    moveNextBall(nbBefore)

                    // снимаем отметку со всех клеток пути
                    board?.markCells(path.raw, Color.TRANSPARENT)

                    // переносим данные полученного шарика
                    // на последнюю клетку пути
                    path.optimized.last().content = curSelected!!.content

                    // запоминаем параметры шарика,
                    // с которым мы сейчас работаем
                    val curBall: Ball = curSelected!!.content!!

                    // "убираем" шарик с текущей клетки -
                    // клетка будет рассматриваться как свободная
                    curSelected!!.content = null

                    // убираем отметку с клетки, на которой стоял шарик
                    curSelected?.unmark()
                    curSelected = null

                    // проверяем, есть ли заданное число подряд стоящих
                    // шариков в каждом направлении
                    val numMatches = checker?.checkBall(curBall)!!
                    // Clicks stay ignored until this point, after the landing ball has been
                    // checked.
                    board!!.isMoving = false

                    // An undo requested while the ball was moving was deferred. It runs here
                    // instead of spawning or scoring, and it clears the pause set by undo().
                    if (undo!!.isPlanned) {
                        undo?.doUndo()
                        isPaused = false
                    } else {
                        if (numMatches == 0) {
                            // When only one free cell is left, the next set shrinks to a single
                            // ball in the color of the preview that stood on the target cell.
                            if (board!!.freeCellsCount() == 1) {
                                if (ball_color != null) {
                                    generateOneBallData(
                                        ball_color
                                    )
                                }
                            }
                            // показать новые шарики
                            // пока не очищаем список UNDO
                            showNextBalls(true)
                        } else {
                            sndm.playSound(
                                Constants.SND_SHOW_NEXT_BALL)
                            // One point per matched ball. Undo history is dropped because a
                            // removal cannot be undone.
                            changeScore(numMatches)
                            // очистим список действий для отмены хода
                            undo?.clear()
                        }
                    }
                }
            }
        }
    }


    // если запомнили, то переместить шарик на клетку
    fun moveNextBall(nb_before: Ball?) {
        if (nb_before != null) {
            // находим новую свободную клетку для предыдущего шарика
            val cell: Cell? = findFreeCells(1).firstOrNull()

            val cp: Int = freeCells
                .indexOf(board!!.getCell(nb_before.cellNum))

            // freeCells and newColors are parallel lists: the displaced preview keeps its colour and
            // its place in them, on its new cell. If no free cell exists, or the cell is not among
            // the prepared ones, the displaced preview is discarded.
            if (cell != null && cp >= 0) {
                // меняем в списке клетку переносимого шарика
                freeCells[cp] = cell

                // переносим предыдущий шарик на новую клетку, он остаётся превью
                board!!.setBall(cell.num, nb_before)
                    .aniNextBall()
            } else {
                // удаляем предыдущий шарик
                board!!.balls.remove(nb_before)
                nb_before.remove()
            }
        }
    }


    fun init(
        gameFragment: GameFragment,
        clRoot: ConstraintLayout,
        toolbarHeight: Int): Game {

        this.fragment = gameFragment

        createBoard(clRoot, toolbarHeight)

        undo = Undo(this)
        checker = Checker(board!!, mode)
        val pathColor = activity().getColor(ru.dalnoto.lines.R.color.clPathColor)
        pathFinder = AStarAlgorithm(board!!, pathColor)

        // первый запуск
        if (!isStarted) {
            // если фрагмент только создан, то начинаем новую игру
            startGame()
            isStarted = true

        } else {
            // если фрагмент уже создан, то
            // заполняем ее из сохраненного board
            board!!.restore()
            // установим новые шарики
            newColors.clear()
            // On recreation each prepared cell is re-linked to its restored ball, on the new board.
            // first() throws NoSuchElementException if no ball sits on that cell.
            freeCells = ArrayList(freeCells.map { board!!.cells[it.num] })
            freeCells.forEach { cell ->
                cell.content = board!!.balls
                    .filter { it.cellNum == cell.num}
                    .first()
                newColors.add(cell.content!!.colorNum)
            }
            board?.nextToolbar?.changeBalls(newColors, false)
        }

        return this
    }

    fun createBoard(
        clRoot: ConstraintLayout,
        toolbarHeight: Int
    ) {
        // создаем игровое поле первый раз
        // и запоминаем его в board
        if (board == null) {
            // The board is built once and reused. create runs on every init to attach it to the
            // new root layout.
            board = Board(
                activity(),
                5,
                onCellClick,
                toolbarHeight)
        }
        board?.create(clRoot, boardSize)
    }
    var isStarted = false

    // описание новой игры
    fun startGame() {
        isGameOver = false
        // генерация первых шариков
        generateNewBallsData(startBallsCount)
        // показать эти шарики
        showNextBalls()
        // часы включаем после показа первой строки шариков
        fragment?.exec("changePauseButton", true)

        mHandler.sendEmptyMessageDelayed(
            MSG_TIMER_FIRE,
            ONE_SECOND)
    }


    // описание сброса игры
    fun resetGame() {
        // здесь приостанавливаем таймер,
        // все равно нажали кнопку "Новая игра"
        mHandler.removeMessages(MSG_TIMER_FIRE)

        // сброс всех параметров и очистка игрового поля
        timer = 0
        // The running tick loop is removed before startGame schedules a new one. Without that, two
        // loops would run and the clock would count twice per second.
        next_timer = 0
        score = 0

        board?.clear()
        undo?.clear()
        // A zero delta just refreshes the score display.
        changeScore(0)

        // начинаем новую игру
        startGame()
    }


    // описание отмены ходов
    fun undo() {
        // When doUndo returns false, play pauses until the move callback runs the planned undo.
        if (!undo!!.doUndo()) {
            isPaused = true
        }
    }


    // создание БД для новых шариков
    // с сохранением существующего набора данных
    fun generateNewBallsData(count: Int, append: Boolean = false) {
        // With append, existing entries are kept and new ones are added at the end. findFreeCells
        // may return fewer cells than count on a crowded board. In that case newColors is longer
        // than freeCells, and the extra colors are never previewed.
        if (!append) {
            newColors.clear()
            freeCells.clear()
        }
        newColors.addAll(
            newBallColorGenerate(count)
        )
        freeCells.addAll(
            findFreeCells(count)
        )
        showNextBallsPreview()
    }


    // генерация одного шарика определенного цвета
    fun generateOneBallData(color: Int) {
        // Replaces the whole prepared set with one ball of the given color.
        newColors.clear()
        freeCells.clear()
        freeCells.addAll(
            findFreeCells(1)
        )
        newColors.add(color)
        showNextBallsPreview()
    }


    // показть подготовленные шарики
    // может вызваться после условного шага
    fun showNextBalls(saveUndo: Boolean = false) {
        var needUndoData = saveUndo

        // With no prepared cells the game ends without spawning.
        if (freeCells.size <= 0) {
            if (board!!.freeCellsCount() <= 1 || freeCells.size == 0) {
                showGameOver()
            }
            return
        }
        // остановим прежнюю анимацию с подготовленных шариков
        for (i in 0 until freeCells.size) {
            // Turns the previews into regular balls.
            freeCells[i].content?.aniNormalBall()
        }

        // проверка, если появившиеся шарики
        // образовали искомые линии
        for (i in 0 until freeCells.size) {
            if (freeCells[i].content == null) {
                continue
            }
            // A spawned ball that completes a line is removed after its hide animation, with the
            // matched balls, and scores one point a ball. A line is scored once, however many
            // spawned balls lie in it. Undo is then disabled for this step.
            val numMatches = checker?.checkBall(freeCells[i].content!!, true)!!
            if (numMatches > 0) {
                sndm.playSound(Constants.SND_SHOW_NEXT_BALL)

                // удалим ball тоже из board.balls, чтобы сохранить его состояние
                freeCells[i].content?.let {
                    // An earlier spawned ball's line may have counted and hidden this one already.
                    changeScore(numMatches + if (it.deleted) 0 else 1)
                    if (!it.deleted) it.aniHideBall {
                        board?.deleteBall(it.cellNum)
                    }
                    it.deleted = true
                }
                // очистим список действий для отмены хода
                needUndoData = false
                undo?.clear()
            }
        }

        // сохраняем параметры новых шариков
        if (needUndoData) {
            undo?.setNextBallsData(freeCells)
        }
        // генерируем новый набор шариков для следующего шага
        generateNewBallsData(startBallsCount)

        // отображаем следующий набор шариков в нижнем toolbar
        board?.nextToolbar?.changeBalls(newColors)

        // Restarts the spawn countdown after every spawn, whether it came from a move or the
        // timer.
        next_timer = 0 // сброс таймера появления очередных шариков

        nextBallsTimer() // проверка таймера появления новых шариков

        // The game ends when at most one free cell remains or no cells could be prepared.
        if (board!!.freeCellsCount() <= 1 || freeCells.size == 0) {
            showGameOver()
        }
    }


    // показ подготовленных шариков на поле в виде превью
    fun showNextBallsPreview() {
        for (i in 0 until freeCells.size) {
            // Cells that already hold a ball are skipped, so appended calls add previews only for
            // the new entries.
            if (freeCells[i].content == null) {
                board
                    ?.addBall(freeCells[i].num, newColors[i])
                    ?.aniNextBall()
            }
        }
    }


    // описание процедуры окончания игры
    fun showGameOver() {
        // Guards against opening the dialog twice, since showNextBalls can reach this from two
        // branches.
        if (isGameOver) {
            return
        }

        isGameOver = true

        sndm.playSound(Constants.SND_GAME_OVER)

        val god = GameOverDialog({
            fragment?.ibMenu?.callOnClick()
        }, {
            // failsCount is incremented before the interstitial load receives it.
            ++failsCount

            // начинаем новую игру и загружаем рекламу
            // по выходу из GameOverDialog
            resetGame()

            fragment?.exec("showGameTime", timer)

            (activity() as MainActivity)
                .ads.loadInterstitial(failsCount)
        })

        // Запрет на закрытие диалога по клику за его пределами
        god.setCancelable(false)

        // вывод диалогового окна
        god.show(
            fragment!!.requireFragmentManager(),
            "GameOverDialog")

        // остановка таймеров отсчета и
        // появления новой линии с шариками
        fragment?.exec("changePauseButton", false)
        // Stops the clock and the spawn countdown while the dialog is open. resetGame restarts
        // them.
        mHandler.removeMessages(MSG_TIMER_FIRE)
    }


    // генерация списка цветов для новых шариков
    fun newBallColorGenerate(count: Int): ArrayList<Int> {
        val colors = ArrayList<Int>(count)
        for (i in 0 until count) {
            colors.add(getRandomBallColor())
        }
        return colors
    }


    // выбор случайных свободных клеток для новых шариков
    fun findFreeCells(count: Int): ArrayList<Cell> {
        // The local list shadows the property. Cells are drawn at random without repetition. The
        // result holds at most count cells and is empty when the board is full.
        val freeCells = ArrayList<Cell>(count)
        val fc = ArrayList(board!!
            .cells.filter { it.content == null })
        while (!fc.isEmpty() && (freeCells.size < count)) {
            val rndIndex = (0 until fc.size).random()
            if (fc[rndIndex].content == null) {
                freeCells.add(fc[rndIndex])
                fc.removeAt(rndIndex)
            }
        }
        return freeCells
    }


    // проверка таймера появления новых шариков
    fun nextBallsTimer() {
        // The countdown advances only while no ball is moving and the timer is enabled. With
        // NEXT_BALL_TIME 5 the ticks show 4, 3, 2, 1, 0, and the fifth tick spawns.
        if (!board!!.isMoving && isEnableTimer) {
            // показ остатка времени до появления шариков
            fragment?.exec("showNextTime", (NEXT_BALL_TIME - next_timer++ - 1))

            if (next_timer >= NEXT_BALL_TIME) {
                showNextBalls()
                undo?.clear()
            }
        }
    }


    fun getGameState(): JSONObject {
        val game = JSONObject()
        val balls = JSONArray()
        // сохраняем  цвета, номера ячеек, где эти шарики находятся,
        // а также все остальные данные их структур
        board?.balls?.forEach {
            // Preview balls are not saved; restoreGameState generates a fresh set.
            if (!it.isNextBall) {
                balls.put(it.toJSONObject())
            }
        }

        game.put("balls", balls)
        game.put("score", score)
        game.put("time", timer)

        return game
    }

    fun restoreGameState(jsonObject: JSONObject?) {
        // A null state leaves the game unchanged. The board is cleared before the keys are read,
        // and getLong or getJSONArray throw JSONException if a key is missing.
        jsonObject ?: return
        // удалим с поля все наличествующие шарики
        // включая подготовленные!!!
        board?.clear()
        score = jsonObject.getLong("score")
        timer = jsonObject.getLong("time")

        val balls = jsonObject.getJSONArray("balls")

        for (i in 0 until balls.length()) {
            val ball = balls.getJSONObject(i)
            board?.addBall(
                ball.getInt("cellNum"),
                ball.getInt("colorNum"))
        }

        undo?.clear()

        generateNewBallsData(startBallsCount)
        board?.nextToolbar?.changeBalls(newColors)

        fragment?.exec("showGameTime", timer)

        changeScore(0)

        next_timer = 0
        isGameOver = false
    }


    fun changeScore(scoreDt: Int) {
        score += scoreDt
        fragment?.exec("showGameScore", score)
    }
}
