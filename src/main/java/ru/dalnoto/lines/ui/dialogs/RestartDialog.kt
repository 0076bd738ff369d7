/*
 * Asks the user to confirm a restart with two buttons, each of which plays a click sound and
 * closes the dialog. Only OK calls the optional listener, with no argument, so Cancel leaves the
 * game untouched. The window is made transparent and full width in onStart, once the dialog
 * exists.
 */
package ru.dalnoto.lines.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import ru.dalnoto.lines.Constants
import ru.dalnoto.lines.R

class RestartDialog(val listener: DialogListener? = null) : BaseDialog() {

    @BindView(R.id.btnCancel) lateinit var btnCancel: Button
    @BindView(R.id.btnOk) lateinit var btnOk: Button

    override fun onStart() {
        super.onStart()
        setDialogAttributes()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.dlg_restart_confirm, null)
        ButterKnife.bind(this, rootView)

        // Cancel closes the dialog without calling the listener.
        btnCancel.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            dismiss()
        }

        // The listener is called before dismiss, so it runs while the dialog is still shown; with
        // a null listener, OK only closes the dialog.
        btnOk.setOnClickListener {
            sndm.playSound(Constants.SND_BUTTON_CLICK)
            listener?.onFinishDialog();
            dismiss()
        }

        return rootView
    }


    fun setDialogAttributes() {
        dialog?.window?.also { window ->
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // Reassigning attributes pushes the MATCH_PARENT width to the window.
            window.attributes = window.attributes.also { it.width = WindowManager.LayoutParams.MATCH_PARENT }
        }
    }

}
