/*
 * Holds one page of a paged list reply, filled from JSON by Gson through the keys in
 * @SerializedName. Setters are private, so other code only reads them, while Gson writes the
 * backing fields by reflection.
 */
package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 列表数据封装
 */
class PageResponse<T> {
    /**
     * 当前页码
     */
    @SerializedName("currentPage")
    var currentPage: Int = 0
        private set

    /**
     * 总记录数
     */
    @SerializedName("recordCount")
    var recordCount: Int = 0
        private set

    /**
     * 当前页的列表数据
     */
    @SerializedName("recordList")
    var recordList: List<T>? = null
        private set

    /**
     * 每页记录条数
     */
    @SerializedName("pageSize")
    var pageSize: Int = 0
        private set

}
