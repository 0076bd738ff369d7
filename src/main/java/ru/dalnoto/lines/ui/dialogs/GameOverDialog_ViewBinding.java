/*
 * Looks up the two dialog buttons in the given root view and stores them in the dialog's fields,
 * then clears those fields on unbind. The constructor has to run after the view exists, and unbind
 * can run only once.
 */
package ru.dalnoto.lines.ui.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.dalnoto.lines.R;

public final class GameOverDialog_ViewBinding implements Unbinder {
  private GameOverDialog target;

  public GameOverDialog_ViewBinding(GameOverDialog target, View source) {
    this.target = target;

    target.btnToMenu = Utils.findRequiredViewAsType(source, R.id.btnToMenu, "field 'btnToMenu'", Button.class);
    target.btnRestart = Utils.findRequiredViewAsType(source, R.id.btnRestart, "field 'btnRestart'", Button.class);
  }

  @Override
  public void unbind() {
    GameOverDialog target = this.target;
    // A second unbind call fails here, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnToMenu = null;
    target.btnRestart = null;
  }
}
