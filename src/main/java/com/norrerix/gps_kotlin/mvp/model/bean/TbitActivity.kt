package com.norrerix.gps_kotlin.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 最新活动
 */
data class TbitActivity(

        /**
         * 活动id
         */
        @SerializedName("systemNoticeId")
        val systemNoticeId: Int = 0,

        /**
         * 标题
         */
        @SerializedName("title")
        val title: String? = null,

        /**
         * 图片地址
         */
        @SerializedName("imgURL")
        val imgURL: String? = null,

        /**
         * 发布时间
         */
        @SerializedName("publishTime")
        val publishTime: String? = null,

        /**
         * 活动链接
         */
        @SerializedName("linkURL")
        val linkURL: String? = null,

        /**
         * 阅读数
         */
        @SerializedName("ReadCount")
        val readCount: Int = 0,

        /**
         * 备注
         */
        @SerializedName("remark")
        val remark: String? = null
)
