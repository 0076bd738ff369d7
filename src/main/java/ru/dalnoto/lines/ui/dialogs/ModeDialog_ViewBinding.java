/*
 * Fills the dialog's six mode button fields from the given root view and nulls them again in
 * unbind. Each button is found by its own id and cast to Button, so a layout without one of these
 * ids fails at bind time, not later.
 */
package ru.dalnoto.lines.ui.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.dalnoto.lines.R;

public final class ModeDialog_ViewBinding implements Unbinder {
  private ModeDialog target;

  public ModeDialog_ViewBinding(ModeDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent, and the quoted field name is put into
    // that error message.
    target.btnMode3 = Utils.findRequiredViewAsType(source, R.id.btnMode3, "field 'btnMode3'", Button.class);
    target.btnMode4 = Utils.findRequiredViewAsType(source, R.id.btnMode4, "field 'btnMode4'", Button.class);
    target.btnMode5 = Utils.findRequiredViewAsType(source, R.id.btnMode5, "field 'btnMode5'", Button.class);
    target.btnMode6 = Utils.findRequiredViewAsType(source, R.id.btnMode6, "field 'btnMode6'", Button.class);
    target.btnMode7 = Utils.findRequiredViewAsType(source, R.id.btnMode7, "field 'btnMode7'", Button.class);
    target.btnModeBlock = Utils.findRequiredViewAsType(source, R.id.btnModeBlock, "field 'btnModeBlock'", Button.class);
  }

  @Override
  public void unbind() {
    ModeDialog target = this.target;
    // Clearing target before the fields means a repeated unbind throws instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMode3 = null;
    target.btnMode4 = null;
    target.btnMode5 = null;
    target.btnMode6 = null;
    target.btnMode7 = null;
    target.btnModeBlock = null;
  }
}
