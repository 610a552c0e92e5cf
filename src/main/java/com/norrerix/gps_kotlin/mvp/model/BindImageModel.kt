/*
 * Turns the picture ids bound to a car into ImageInfo objects whose bigImageUrl points at the
 * server's picture lookup, for the image preview library.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.network.Host
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import com.norrerix.preview.ImageInfo
import io.reactivex.Observable

object BindImageModel {

    /*获取车辆对应的绑定图片列表*/
    private val bindImagePath = "wcbAction!findByPictureId.do"

    /**
     * Every picture id yields exactly one ImageInfo in the same order as the server's list.
     */
    fun getBindImages(carId: Int): Observable<List<ImageInfo>>? =
        RxUtil.requestNetwork(
            RetrofitClient.client!!.getBindImagesByCarId(carId)
        )?.map { pictures ->
            pictures.map { picture ->
                //这里picture就是pictureId，可以根据这个图片id去接口查询详细的图片信息
                //第三方库需要根据图片的url去取图片，下面的url只能作为一个参考
                var url = Host.get();
                // Adds a slash only when the host lacks one, so the path is never joined straight
                // onto the host name; trim is used only for this check.
                if (!url.trim().endsWith("/")) url += "/"
                url += "$bindImagePath?pictureId=$picture"
                ImageInfo().apply { bigImageUrl = url }
            }
        }?.compose(RxUtil.applySchedulers())
}
