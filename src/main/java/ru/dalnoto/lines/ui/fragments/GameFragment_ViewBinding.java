/*
 * Wires the game screen's views into the fragment's fields: the root layout, the menu, save, open,
 * restart and sound buttons, the time and score texts, the circular progress bar, the undo and
 * pause buttons, the pause overlay and a debug text. Construction fills every field from the given
 * root view, and unbind sets each of them back to null and detaches the fragment. This lets the
 * fragment drop its view references when its view goes away, and the fields are usable only
 * between these two calls.
 */
package ru.dalnoto.lines.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import ru.dalnoto.lines.R;

public final class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.clRoot = Utils.findRequiredViewAsType(source, R.id.clRoot, "field 'clRoot'", ConstraintLayout.class);
    // findRequiredView does no cast, so incButtons, the four image buttons ibMenu to ibRestart,
    // incPause and tvPause are only needed as plain View.
    target.incButtons = Utils.findRequiredView(source, R.id.incButtons, "field 'incButtons'");
    target.ibMenu = Utils.findRequiredView(source, R.id.ibMenu, "field 'ibMenu'");
    target.ibSave = Utils.findRequiredView(source, R.id.ibSave, "field 'ibSave'");
    target.ibOpen = Utils.findRequiredView(source, R.id.ibOpen, "field 'ibOpen'");
    target.ibRestart = Utils.findRequiredView(source, R.id.ibRestart, "field 'ibRestart'");
    target.ibSound = Utils.findRequiredViewAsType(source, R.id.ibSound, "field 'ibSound'", ImageButton.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvTimeH = Utils.findRequiredViewAsType(source, R.id.tvTimeH, "field 'tvTimeH'", TextView.class);
    target.tvTimeM = Utils.findRequiredViewAsType(source, R.id.tvTimeM, "field 'tvTimeM'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    // This view comes from a third-party progress bar library, so the layout must declare that
    // exact widget class or the cast fails.
    target.cpbNextTime = Utils.findRequiredViewAsType(source, R.id.cpbNextTime, "field 'cpbNextTime'", CircularProgressBar.class);
    target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btnUndo, "field 'btnUndo'", Button.class);
    target.btnPause = Utils.findRequiredViewAsType(source, R.id.btnPause, "field 'btnPause'", Button.class);
    target.incPause = Utils.findRequiredView(source, R.id.incPause, "field 'incPause'");
    target.tvPause = Utils.findRequiredView(source, R.id.tvPause, "field 'tvPause'");
    target.tvDebug = Utils.findRequiredViewAsType(source, R.id.tvDebug, "field 'tvDebug'", TextView.class);
  }

  @Override
  public void unbind() {
    GameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind call throw.
    this.target = null;

    target.clRoot = null;
    target.incButtons = null;
    target.ibMenu = null;
    target.ibSave = null;
    target.ibOpen = null;
    target.ibRestart = null;
    target.ibSound = null;
    target.tvTime = null;
    target.tvTimeH = null;
    target.tvTimeM = null;
    target.tvScore = null;
    target.cpbNextTime = null;
    target.btnUndo = null;
    target.btnPause = null;
    target.incPause = null;
    target.tvPause = null;
    target.tvDebug = null;
  }
}
