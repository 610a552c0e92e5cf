/*
 * Presents a bottom sheet where the user picks one date plus a start and an end time, then reports
 * them to a listener. Tapping a row opens a lazily built date or time picker, whose callback
 * writes zero-padded text into that row through updateDate or updateTime. On confirm, the three
 * displayed strings go to the listener set through setOnTimeConfirmListener, and the sheet is
 * dismissed.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import java.util.Calendar
import org.jetbrains.anko.sdk25.coroutines.onClick

@SuppressLint("PrivateResource")
class TimeDialogFragment : BottomSheetDialogFragment() {

    /**
     * Read once when the fragment is constructed; both the initial date text and the date picker's
     * starting value come from it.
     */
    private val c1 = Calendar.getInstance()

    private val dateDialog by lazy {
        DatePickerDialog(
            context,
            R.style.DateTimePickerDialogTheme,
            dateListener,
            c1[Calendar.YEAR],
            c1[Calendar.MONTH],
            c1[Calendar.DATE]
        )
    }
    /**
     * The start picker opens at 00:00 and the end picker at 23:59, both in 24-hour mode.
     */
    private val startTimeDialog by lazy {
        TimePickerDialog(
            context,
            R.style.DateTimePickerDialogTheme,
            startTimeListener,
            0,
            0,
            true
        )
    }

    private val endTimeDialog by lazy {
        TimePickerDialog(
            context,
            R.style.DateTimePickerDialogTheme,
            endTimeListener,
            23,
            59,
            true
        )
    }

    private val dateListener by lazy {
        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            updateDate(year, month, dayOfMonth)
        }
    }

    private val startTimeListener by lazy {
        TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            updateTime(hourOfDay, minute, TYPE_ST)
        }
    }

    private val endTimeListener by lazy {
        TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            updateTime(hourOfDay, minute, TYPE_ET)
        }
    }

    /**
     * Month arrives zero-based from Calendar and DatePickerDialog, hence the +1. For example,
     * month 0 and day 5 give "-01-05" after the year.
     */
    fun updateDate(year: Int, month: Int, dayOfMonth: Int) {
        // view!! throws if this runs before onCreateView or after the view is destroyed.
        view!!.findViewById<TextView>(R.id.text_date).text =
            "$year-${if (month + 1 < 10) "0${month + 1}" else "${month + 1}"}-${if (dayOfMonth < 10) "0$dayOfMonth" else "$dayOfMonth"}"
    }

    /**
     * For example, (9, 5, TYPE_ST) gives "09:05:00" and (9, 5, TYPE_ET) gives "09:05:59". Any
     * other type builds the string but sets no text.
     */
    internal fun updateTime(hourOfDay: Int, minute: Int, type: Int) {
        val str =
            "${if (hourOfDay < 10) "0$hourOfDay" else "$hourOfDay"}:${if (minute < 10) "0$minute" else "$minute"}${if (type == TYPE_ST) ":00" else ":59"}"
        when (type) {
            TYPE_ST -> view!!.findViewById<TextView>(R.id.text_startTime).text = str
            TYPE_ET -> view!!.findViewById<TextView>(R.id.text_endTime).text = str
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_time_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the date taken from c1 each time the view is created.
        updateDate(
            c1[Calendar.YEAR],
            c1[Calendar.MONTH],
            c1[Calendar.DATE]
        )
        view.findViewById<ConstraintLayout>(R.id.layout_date).onClick {
            // Skips show() while the dialog is already open, so repeated taps do nothing extra.
            if (!dateDialog.isShowing) {
                dateDialog.show()
            }
        }
        view.findViewById<ConstraintLayout>(R.id.layout_startTime).onClick {
            if (!startTimeDialog.isShowing) {
                startTimeDialog.show()
            }
        }
        view.findViewById<ConstraintLayout>(R.id.layout_endTime).onClick {
            if (!endTimeDialog.isShowing) {
                endTimeDialog.show()
            }
        }
        view.findViewById<Button>(R.id.button_confirm).onClick {
            // With no listener set, confirm only dismisses. The strings are whatever the text
            // views currently hold.
            listener?.onTimeConfirm(
                view.findViewById<TextView>(R.id.text_date).text.toString(),
                view.findViewById<TextView>(R.id.text_startTime).text.toString(),
                view.findViewById<TextView>(R.id.text_endTime).text.toString()
            )
            // Unlike dismiss(), this does not throw when the host's state has already been saved.
            dismissAllowingStateLoss()
        }
        view.findViewById<Button>(R.id.button_cancel).onClick { dismissAllowingStateLoss() }
    }

    //监听时间选择的回调
    private var listener: onTimeConfirmListener? = null

    interface onTimeConfirmListener {
        fun onTimeConfirm(date: String, startTime: String, endTime: String)
    }

    /**
     * Only the most recent listener is kept; it must be set before confirm is tapped for the
     * values to be delivered.
     */
    fun setOnTimeConfirmListener(listener: onTimeConfirmListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Tags passed to updateTime that choose the target text view and the ":00" or ":59"
         * seconds suffix.
         */
        const val TYPE_ST = 1
        const val TYPE_ET = 2
        /**
         * Creates the fragment without arguments; the listener has to be attached separately.
         */
        fun newInstance(): TimeDialogFragment {
            val timeDialogFragment = TimeDialogFragment()

            return timeDialogFragment
        }
    }
}
