/*
 * Base holder for RecyclerView rows; subclasses fill their view from one item in bind.
 */
package com.norrerix.gps_kotlin.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class AbsBindViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: T, position: Int)
}
