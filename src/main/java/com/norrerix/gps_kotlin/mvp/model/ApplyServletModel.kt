/*
 * Uploads a car id and a set of image files as one multipart request.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ApplyServletModel {
    fun applyServlet(carId: Int, images: List<File>): Observable<Void>? {
        // The car id travels as a plain text part.
        val carIdBody = RequestBody.create(MediaType.parse("text/plain"), carId.toString())
        // Each file becomes its own part under the same field name "upload", keeping its file
        // name; an empty list still sends the car id alone.
        val upload = images.map { file ->
            val imageBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file)
            MultipartBody.Part.createFormData("upload", file.name, imageBody)
        }
        return RxUtil.requestNetwork(
            RetrofitClient.client!!.applyServlet(carIdBody, upload)
        )?.compose(RxUtil.applySchedulers())

    }
}
