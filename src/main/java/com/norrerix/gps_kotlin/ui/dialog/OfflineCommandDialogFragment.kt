/*
 * A bottom sheet dialog that edits one OfflineInstruction's type, repeat count, name and value,
 * and hands an edited copy to onConfirmListener. Properties set by the caller are stored first and
 * pushed into the views only when a view exists; otherwise onViewStateRestored applies them once
 * the layout is inflated. The value field's input mode depends on the current name through
 * updateEditValue, so the name must be filled before that call. The three editable flags survive
 * recreation through onSaveInstanceState, while field texts are cleared on dismiss.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.model.bean.OfflineInstruction
import com.norrerix.gps_kotlin.utils.getDisplayTimes
import com.norrerix.gps_kotlin.utils.getDisplayType
import kotlinx.android.synthetic.main.fragment_offline_command.*
import kotlinx.android.synthetic.main.fragment_offline_command.view.*

class OfflineCommandDialogFragment : BottomSheetDialogFragment() {

    /**
     * 完成事件
     */
    var onConfirmListener: (OfflineInstruction) -> Unit = {}
        set(value) {
            field = value
        }
    /**
     * 离线指令
     */
    var offlineInstruchion: OfflineInstruction = OfflineInstruction(paramType = 1, paramTimes = 1)
        set(value) {
            // Stores the instruction and then refreshes the views only if they exist. The name is
            // set before updateEditValue because that method reads edit_name to choose how the
            // value is entered.
            field = value
            view?.apply {
                val it = field
                edit_type?.apply {
                    setSelectKey(it.getDisplayType())
                }
                edit_times?.apply {
                    setSelectKey(it.getDisplayTimes())
                }

                edit_name?.apply {
                    setText(it.paramName)
                }

                updateEditValue(it.paramValue)
            }
        }
    /**
     * 类型是否可编辑
     */
    var typeEditable = true
        set(value) {
            field = value
            // Before the view exists only the flag is kept; onViewStateRestored applies it to the
            // view later.
            view?.apply {
                edit_type?.isEnabled = field
            }
        }
    /**
     * 次数是否可编辑
     */
    var timesEditable = true
        set(value) {
            field = value
            view?.apply {
                edit_times?.isEnabled = field
            }
        }
    /**
     * 名称是否可编辑
     */
    var nameEditable = true
        set(value) {
            field = value
            view?.apply {
                edit_name?.isEnabled = field
            }
        }

    // Created once and reused by every time picker opened from the value field; the chosen time
    // goes to updateTime.
    private val timeListener: TimePickerDialog.OnTimeSetListener by lazy {
        TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            updateTime(hourOfDay, minute)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_offline_command, container, false)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Flags come back from the keys written in onSaveInstanceState; with no saved state the
        // current property values stand.
        savedInstanceState?.let {
            typeEditable = it.getBoolean("typeEditable")
            timesEditable = it.getBoolean("timesEditable")
            nameEditable = it.getBoolean("nameEditable")
        }

        // Options must be installed before setSelectKey below can select one. Type options carry
        // the values "1" and "2", and times options carry "1" and "-1".
        edit_type.initDrops(linkedMapOf(Pair(getString(R.string.instruction_query), 1.toString())
                , Pair(getString(R.string.instruction_set), 2.toString())))

        edit_times.initDrops(linkedMapOf(Pair(getString(R.string.instruction_time_once), "1")
                , Pair(getString(R.string.instruction_time_loop), "-1")))

        edit_type.apply {
            val currentText = text
            // Non-empty text is kept, so restored user input wins over offlineInstruchion, while
            // fields emptied in onDismiss are refilled from it.
            if (!TextUtils.isEmpty(currentText)) {
                return@apply
            }
            setSelectKey(offlineInstruchion.getDisplayType())
        }

        edit_times.apply {
            val currentText = text
            if (!TextUtils.isEmpty(currentText)) {
                return@apply
            }
            setSelectKey(offlineInstruchion.getDisplayTimes())
        }

        edit_name.apply {
            val currentText = text
            if (!TextUtils.isEmpty(currentText)) {
                return@apply
            }
            setText(offlineInstruchion.paramName)
        }

        edit_type.isEnabled = typeEditable
        edit_times.isEnabled = timesEditable
        edit_name.isEnabled = nameEditable

        // Runs after edit_name has been filled, since the value mode depends on the name.
        updateEditValue(offlineInstruchion.paramValue)

        text_cancel.setOnClickListener {
            // Cancel only dismisses the dialog; onConfirmListener is not called.
            this@OfflineCommandDialogFragment.dismissAllowingStateLoss()
        }

        text_confirm.setOnClickListener {
            onConfirmClick()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putBoolean("typeEditable", typeEditable)
            putBoolean("timesEditable", timesEditable)
            putBoolean("nameEditable", nameEditable)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // Clearing the texts lets the empty checks in onViewStateRestored refill the fields from
        // offlineInstruchion the next time this instance is shown.
        view?.apply {
            edit_type?.setText("")
            edit_times?.setText("")
            edit_name?.setText("")
            edit_value?.setText("")
        }
        super.onDismiss(dialog)
    }

    private fun onConfirmClick() {
        view?.apply {
            // Parses the selected option values; for example "2" becomes type 2 and "-1" becomes
            // times -1.
            val type = edit_type.selectValue.toString().toInt()
            val times = edit_times.selectValue.toString().toInt()
            // A blank or whitespace-only name becomes null and leads to the error toast.
            val name = edit_name.text.trim().takeIf(CharSequence::isNotEmpty)
            when {null == name -> showErrMsg(getString(R.string.param_name_nonnull))
                else -> {
                    // An empty value is rejected only when type is 2. For example, type 1 with a
                    // blank value passes as an empty string.
                    val value = edit_value.selectValue.trim().takeIf {
                        if (type == 2) it.isNotEmpty() else true
                    }
                    when {null == value -> showErrMsg(getString(R.string.param_value_nonnull))
                        else -> {
                            // Passes a copy, so the stored offlineInstruchion keeps its old
                            // fields, and any properties not listed here are carried over
                            // unchanged.
                            onConfirmListener.invoke(offlineInstruchion.copy(
                                    paramName = name.toString()
                                    , paramValue = value.toString()
                                    , paramType = type
                                    , paramTimes = times))
                        }
                    }
                }
            }
        }
    }

    private fun showErrMsg(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private fun updateEditValue(value: String?) {
        view?.apply {
            if (edit_name == null || edit_value == null) {
                return@apply
            }

            val name = edit_name.text.toString()
            // The comparison ignores case, so a lower-case name picks the same mode.
            when (name.toUpperCase()) {
                "DDKJ", "KDAYT" -> {
                    //通过时间选择器设置
                    edit_value.isFocusableInTouchMode = false
                    edit_value.setBackgroundResource(R.drawable.shape_edittext_gray)
                    edit_value.setText(value)
                    // The value cannot be typed; tapping it opens a 24-hour picker that starts at
                    // 00:00.
                    edit_value.setOnClickListener {
                        TimePickerDialog(this@OfflineCommandDialogFragment.context, R.style.DateTimePickerDialogTheme, timeListener, 0, 0, true).show()
                    }
                }
                "UNFOLDALARM", "KQTRACE", "NOLOGSMS" -> {
                    //下拉选择
                    val map = linkedMapOf(*this@OfflineCommandDialogFragment.resources.getStringArray(R.array.instruction_value)
                            .mapIndexed { index, item -> item to index.toString() }.toTypedArray())
                    edit_value.isFocusableInTouchMode = false
                    edit_value.setBackgroundResource(R.drawable.selector_spinner)
                    edit_value.initDrops(map)
                    edit_value.setOnClickListener(null)
                    // The map pairs each array label with its index as a string, so a two-item
                    // array gives the values "0" and "1". The label whose index string equals
                    // value is selected, or the raw value is passed as the key if none matches.
                    edit_value.setSelectKey(map.filter {
                        it.value == value
                    }.keys.firstOrNull()?:value)
                }
                "GPSKG" -> {
                    //GPS开关
                    val map = linkedMapOf(*this@OfflineCommandDialogFragment.resources.getStringArray(R.array.instruction_value_gps)
                            .mapIndexed { index, item -> item to index.toString() }.toTypedArray())
                    // Same handling as the branch above, but with a different option array.
                    edit_value.isFocusableInTouchMode = false
                    edit_value.setBackgroundResource(R.drawable.selector_spinner)
                    edit_value.initDrops(map)
                    edit_value.setOnClickListener(null)
                    edit_value.setSelectKey(map.filter {
                        it.value == value
                    }.keys.firstOrNull()?:value)
                }
                else -> {
                    // Any other name makes the field free text again and removes a picker listener
                    // left over from an earlier mode.
                    edit_value.isFocusableInTouchMode = true
                    edit_value.setBackgroundResource(R.drawable.shape_edittext_gray)
                    edit_value.setOnClickListener(null)
                    edit_value.setText(value)
                }
            }
        }
    }

    private fun updateTime(hourOfDay: Int, minute: Int) {
        // Pads single digits with a zero, so hour 9 and minute 5 give "09:05".
        edit_value.setText(StringBuilder().append(if (hourOfDay < 10) "0$hourOfDay" else hourOfDay.toString())
                .append(':').append(if (minute < 10) "0$minute" else minute.toString()).toString())
    }
}
