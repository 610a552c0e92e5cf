/*
 * A bottom sheet that shows a title and a message with cancel and confirm actions. The title and
 * message can be set before or after the view exists: each setter stores the value and updates the
 * view if there is one, and onViewCreated copies the stored values in. Cancel dismisses the sheet,
 * while confirm only calls onConfirmListener.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R

class TextDialogFragment : BottomSheetDialogFragment() {
    var title: String = ""
        set(value) {
            field = value
            view?.findViewById<TextView>(R.id.text_title)?.text = value
        }

    var message: String = ""
        set(value) {
            field = value
            view?.findViewById<TextView>(R.id.text_message)?.text = value
        }

    /**
     * Defaults to a no-op, so confirm does nothing until a caller assigns a listener, and the
     * sheet stays open unless that listener dismisses it.
     */
    var onConfirmListener: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.text_title).text = title
        view.findViewById<TextView>(R.id.text_message).text = message
        view.findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.text_confirm).setOnClickListener {
            onConfirmListener()
        }
    }
}
