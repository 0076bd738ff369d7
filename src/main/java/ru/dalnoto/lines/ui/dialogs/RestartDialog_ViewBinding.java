/*
 * Binds the cancel and OK buttons of the dialog's layout to its fields and releases them on
 * unbind. Bind once per view, and unbind at most once.
 */
package ru.dalnoto.lines.ui.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.dalnoto.lines.R;

public final class RestartDialog_ViewBinding implements Unbinder {
  private RestartDialog target;

  public RestartDialog_ViewBinding(RestartDialog target, View source) {
    this.target = target;

    // This throws if the layout lacks the id, so the dialog never runs with a null button.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
  }

  @Override
  public void unbind() {
    RestartDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnOk = null;
  }
}
