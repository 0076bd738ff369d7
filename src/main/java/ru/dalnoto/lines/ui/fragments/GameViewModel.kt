/*
 * Keeps a single Game instance for as long as this ViewModel lives.
 */
package ru.dalnoto.lines.ui.fragments

import androidx.lifecycle.ViewModel

import ru.dalnoto.lines.domain.Game

class GameViewModel : ViewModel() {
    val game = Game()
}
