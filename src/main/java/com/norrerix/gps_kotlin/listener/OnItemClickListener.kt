/*
 * Callback that reports the position of a clicked list item.
 */
package com.norrerix.gps_kotlin.listener

interface OnItemClickListener {
    /**
     * item点击事件
     */
    fun onItemClick(position: Int)
}
