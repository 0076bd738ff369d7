package ru.dalnoto.lines.ui.game

import ru.dalnoto.lines.R

/**********************************/
/* class GameMode(mode,ballsCount)
   mode       - id элемента выбора режима игры
   ballsCount - кол-во шаров
*/
enum class GameMode(val mode:Int,val ballsCount:Int = 0) {
    /**
     * Block takes the default ballsCount of 0.
     */
    Block(R.id.ivModeBlock),
    Line3(R.id.ivModeLine3,3),
    Line4(R.id.ivModeLine4,4),
    Line5(R.id.ivModeLine5,5),
    Line6(R.id.ivModeLine6,6),
    Line7(R.id.ivModeLine7,7);

    /**
     * This returns null for an unknown name. Being a member, it needs some value to be called on.
     */
    fun getByName(name:String) = values().firstOrNull { it.name == name }
}
