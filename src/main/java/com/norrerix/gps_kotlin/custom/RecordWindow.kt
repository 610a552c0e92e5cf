/*
 * A popup window that lists UserInfo records in a vertical RecyclerView with dividers between
 * rows. The window takes the caller's width and height, has a transparent background, closes when
 * touched outside and takes focus. Item clicks reach the caller through setOnItemClickListener.
 * After the caller changes the records, notifyRecordUpdate makes the list redraw.
 */
package com.norrerix.gps_kotlin.custom

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.RecordAdapter
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.mvp.model.bean.UserInfo

/**
 * 浮动记录窗口
 */
class RecordWindow(context: Context, w: Int, h: Int, records: ArrayList<UserInfo>) :
    PopupWindow() {

    private var adapter: RecordAdapter? = null

    //=========================================================
    //窗口布局相关
    private val recyclerView_record: RecyclerView

    private var listener:OnItemClickListener? = null

    init {
        // A transparent background keeps the popup invisible around its content while still giving
        // it a background drawable.
        setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
        width = w
        height = h
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_record, null)

        recyclerView_record = contentView.findViewById<View>(R.id.recyclerView_record) as RecyclerView

        isOutsideTouchable = true
        isFocusable = true
        // With clipping disabled, the window may extend past the screen edges.
        isClippingEnabled = false


        adapter = RecordAdapter(context,records)
        // 设置layoutManager
        recyclerView_record.layoutManager = LinearLayoutManager(context)
        recyclerView_record.adapter = adapter
        recyclerView_record.addItemDecoration(DividerItemDecoration(context,DividerItemDecoration.VERTICAL))

    }

    /**
     * The listener is stored and also passed to the adapter, which delivers the row clicks.
     */
    fun setOnItemClickListener(listener: OnItemClickListener){
        this.listener = listener
        adapter?.setOnItemClicklistener(listener)
    }

    /**
     * Call this after changing the records so that every row is rebound.
     */
    fun notifyRecordUpdate() {
        adapter?.notifyDataSetChanged()
    }
}
