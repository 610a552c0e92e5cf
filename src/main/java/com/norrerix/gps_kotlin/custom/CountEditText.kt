/*
 * Wraps an inflated EditText and a counter TextView in a ConstraintLayout. Standard text
 * attributes are read from XML and forwarded to the inner field, while the background goes to the
 * container itself. Setting a max length installs a length filter and shows "current/max" in the
 * counter, and a text watcher refreshes the counter after every edit. A maxlength of Int.MAX_VALUE
 * means no limit and hides the counter.
 */
package com.norrerix.gps_kotlin.custom

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.support.constraint.ConstraintLayout
import com.norrerix.gps_kotlin.R

class CountEditText @JvmOverloads constructor(context: Context, attrset: AttributeSet? =null, defStyleAttr:Int=0): ConstraintLayout(context, attrset, defStyleAttr){

    val edit:EditText
    val tvCount:TextView

    var maxlength = Int.MAX_VALUE

    init{
        // Each value below is read back at this attribute's position in the array via indexOf.
        val attrs = intArrayOf(android.R.attr.textSize,android.R.attr.textColor,android.R.attr.background,android.R.attr.text,android.R.attr.hint,android.R.attr.maxLength)
        val a = context.theme.obtainStyledAttributes(attrset,attrs,defStyleAttr,0)

        val backgroundDrawable = a.getDrawable(attrs.indexOf(android.R.attr.background))
        // A missing maxLength falls back to Int.MAX_VALUE, which keeps the counter hidden.
        val maxLength = a.getInt(attrs.indexOf(android.R.attr.maxLength),Integer.MAX_VALUE)
        // The fallback size is 16dp converted to pixels, which is why COMPLEX_UNIT_PX is used
        // below.
        val textSize = a.getDimensionPixelSize(attrs.indexOf(android.R.attr.textSize),context.dp2px(16f))
        val textColor = a.getColor(attrs.indexOf(android.R.attr.textColor),Color.BLACK)
        val text = a.getText(attrs.indexOf(android.R.attr.text))?:""
        val hint = a.getText(attrs.indexOf(android.R.attr.hint))?:""
        a.recycle()

        // Inflation must come before the findViewById calls, and attaching to this view makes the
        // layout's views its children.
        LayoutInflater.from(context).inflate(R.layout.layout_count_edit, this, true)
        edit = findViewById<EditText>(R.id.edit)
        tvCount = findViewById<TextView>(R.id.tv_count)
        setBackground(backgroundDrawable)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        setTextColor(textColor)
        // The length filter is installed before the initial text is set, so XML text longer than
        // maxLength is cut by the filter.
        setMaxLength(maxLength)
        setText(text)
        setHint(hint)
        initListener()
    }

    fun setText(text: CharSequence) {
        edit.setText(text)
    }

    fun setText(text: Int) {
        edit.setText(text)
    }

    /**
     * Returns the inner field's live Editable, so edits made to it show in the view.
     */
    fun getText() = edit.text

    fun setTextSize(unit:Int, size:Float) {
        edit.setTextSize(unit,size)
    }

    fun setTextColor(color: Int) {
        edit.setTextColor(color)
    }

    fun setHint(hint: CharSequence) {
        edit.hint = hint
    }

    /**
     * A negative value removes all filters and marks the field unlimited. Zero or more replaces
     * any existing filters with a single length filter; for example, setMaxLength(20) with 5
     * characters entered shows "5/20".
     */
    fun setMaxLength(maxLength: Int) {
        if(maxLength<0){
            maxlength = Integer.MAX_VALUE
            edit.filters = arrayOf()
        }else{
            maxlength = maxLength
            edit.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        updateCount()
    }

    /**
     * Rounds to the nearest pixel: 16dp at density 2.0 gives 16*2+0.5 = 32.5, which truncates to
     * 32.
     */
    private fun Context.dp2px(dpValue:Float): Int {
        val scale = this.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    private fun initListener(){
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

    }

    /**
     * The counter is shown only when a real limit is set.
     */
    private fun updateCount(){
        if(maxlength== Integer.MAX_VALUE) {
            tvCount.text = ""
            tvCount.visibility = View.GONE
        }
        else {
            tvCount.text = "${edit.length()}/$maxlength"
            tvCount.visibility = View.VISIBLE
        }
    }
}
