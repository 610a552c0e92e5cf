/*
 * Wraps the server calls for a car's picture in RxJava observables. setCarImage runs a chain:
 * addCarImage uploads the local file as multipart data and returns the new image id. That id is
 * put into a fetch URL, and the URL is then stored against the car with setCarImageUrl. Both
 * public methods apply RxUtil.applySchedulers at the end.
 */
package com.norrerix.gps_kotlin.mvp.model

import com.norrerix.gps_kotlin.mvp.model.bean.CarImage
import com.norrerix.gps_kotlin.network.NetworkErr
import com.norrerix.gps_kotlin.network.RetrofitClient
import com.norrerix.gps_kotlin.utils.RxUtil
import io.reactivex.Observable
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CarImageModel {
    fun getCarImage(carId: Int): Observable<CarImage>? {
        return RxUtil
                .requestNetwork(RetrofitClient.client!!.getImageByCarId(carId))
                ?.compose(RxUtil.applySchedulers())
    }

    fun setCarImage(carId: Int, path: String): Observable<Void>? {
        // The upload runs first, and only its id is used to build the URL, so a failed upload
        // errors the stream before setCarImageUrl is ever called.
        return addCarImage(File(path))?.map({ imageId -> "http://images.example/image/getImage.do?imageId=$imageId" })
                ?.flatMap({ url -> RxUtil.requestNetwork(RetrofitClient.client!!.setCarImageUrl(carId, url)) })
                ?.compose(RxUtil.applySchedulers())
    }

    /**
     * Sends the file as a form part named "image", keeping the file's own name.
     */
    private fun addCarImage(image: File) =
            RetrofitClient.client!!
                    .addImage(
                            MultipartBody.Part.createFormData(
                                    "image",
                                    image.name,
                                    RequestBody.create(
                                            MediaType.parse(MultipartBody.FORM.toString()),
                                            image)))
                    ?.map {
                        // A ret of 1 means success; any other value, e.g. 0, becomes a NetworkErr
                        // carrying that code.
                        if (1 != it.ret)
                            throw NetworkErr(it.ret, "iamge upload failed")
                        else
                            it.data
                    }
}
