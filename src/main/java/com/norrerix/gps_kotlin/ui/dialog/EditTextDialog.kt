/*
 * Shows a title-less dialog with a title, one text field and positive, negative and neutral
 * buttons, all set up through public properties. Callers assign the properties before the view is
 * created, and onViewCreated reads each one once to fill the layout and wire the buttons. The
 * confirm callback gets the field's text and decides whether the dialog closes. Cancel and neutral
 * run their callbacks and then always dismiss.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.norrerix.gps_kotlin.R

class EditTextDialog : DialogFragment() {
    var title: String = ""
    /*初始内容*/
    var editContent = ""
    var editTextHint = ""
    var selectAll = false
    /**
     * Returning false keeps the dialog open, for example to reject invalid input; the default
     * returns true, so confirming closes the dialog.
     */
    var onConfirmListener: (content: String) -> Boolean =
        {
            true
        }

    var onCancelListener: () -> Unit =
        {
        }//取消回调
    var neutralContent = ""
    var onNeutralListener: () -> Unit =
        {
        }
    /**
     * When non-null, the field accepts only the characters in this string.
     */
    var digits: String? = null
    /**
     * -1 keeps the layout's own input type; any other value replaces it.
     */
    var inputType = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_dialog_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        getView()!!.findViewById<TextView>(R.id.text_title).text = title
        getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).setText(editContent)
        getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).hint = editTextHint

        // This runs after setText, so the initial content is what gets selected.
        if (selectAll) {
            getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).selectAll()
        }
        if (digits != null) {
            getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).keyListener = DigitsKeyListener.getInstance(digits)
        }
        if (inputType != -1) {
            getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).inputType = inputType
        }
        getView()!!.findViewById<TextView>(R.id.text_dialog_positive).setOnClickListener {
            if (onConfirmListener(getView()!!.findViewById<EditText>(R.id.edit_dialog_fragment).text.toString())) {
                dismiss()
            }
        }
        getView()!!.findViewById<TextView>(R.id.text_dialog_negative).setOnClickListener {
            onCancelListener()
            dismiss()
        }
        // With the default empty neutralContent, this button shows no text.
        getView()!!.findViewById<TextView>(R.id.text_dialog_neutral).text = neutralContent
        getView()!!.findViewById<TextView>(R.id.text_dialog_neutral).setOnClickListener {
            onNeutralListener()
            dismiss()
        }
    }


}
