/*
 * Binds the menu's three start and settings views as plain View fields from the root view and
 * nulls them on unbind. The views are not cast to any widget type.
 */
package ru.dalnoto.lines.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.dalnoto.lines.R;

public final class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // Each lookup throws with this field name if the layout lacks the id.
    target.btnStartWithoutTimer = Utils.findRequiredView(source, R.id.btnStartWithoutTimer, "field 'btnStartWithoutTimer'");
    target.btnStartWithTimer = Utils.findRequiredView(source, R.id.btnStartWithTimer, "field 'btnStartWithTimer'");
    target.btnSettings = Utils.findRequiredView(source, R.id.btnSettings, "field 'btnSettings'");
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target reference first turns a second unbind into an exception.
    this.target = null;

    target.btnStartWithoutTimer = null;
    target.btnStartWithTimer = null;
    target.btnSettings = null;
  }
}
