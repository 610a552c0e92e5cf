/*
 * Draws map marker images for cars from a single inflated car_icon view. getCarBitmap looks in a
 * per-instance LruCache keyed by CarInfo and only renders on a miss, storing the result. Each
 * render fills the view with the car's image and number, draws it to a bitmap and wraps it in an
 * IBitmapDescriptor. Every render changes the same view, so concurrent renders would overwrite
 * each other's state.
 */
package com.norrerix.gps_kotlin.utils

import android.content.Context
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.map.DescriptorFactory
import com.norrerix.gps_kotlin.map.IBitmapDescriptor
import com.norrerix.gps_kotlin.mvp.model.bean.Car

class CarBitmapFactory(context: Context, private val showCarNo: Boolean) {
    private val carView = LayoutInflater.from(context).inflate(R.layout.car_icon, null, false)

    private val iv_car = carView.findViewById<ImageView>(R.id.iv_carSrc)
    private val tv_carNo = carView.findViewById<TextView>(R.id.tv_carNo)

    init {
        // Measuring and laying out with unspecified specs lets the view take its content size
        // before first use.
        carView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        carView.layout(0, 0, carView.measuredWidth, carView.measuredHeight)
    }

    /**
     * Holds up to 70 icons. Cars share an entry only when number, direction, speed and online flag
     * all match. showCarNo is fixed per instance, so it is not part of the key.
     */
    private val bitmapCache = LruCache<CarInfo, IBitmapDescriptor>(70)

    data class CarInfo(val carNo : String, val direction: Int, val speed: Int, val online: Boolean)

    fun getCarBitmap(car: Car): IBitmapDescriptor {
        val carInfo = CarInfo(car.carNO, car.position.direction, car.position.speed, car.position.online)
        return bitmapCache.get(carInfo) ?: getCarBitmapImpl(car).also { bitmapCache.put(carInfo, it) }
    }

    private fun getCarBitmapImpl(car: Car) : IBitmapDescriptor{
        val rotation = getDisplayRotation(car.position)

        // Car numbers facing downwards are flipped so the text stays readable
        val isReversalNo = rotation.toInt() in 91..269

        iv_car.setImageResource(getDisplayCarResId(car.position))
        tv_carNo.visibility = if (showCarNo) View.VISIBLE else View.GONE
        // For example, a rotation of 180 falls in 91..269 and gets flipped text on the reversal
        // background, while 90 or 270 stays upright.
        tv_carNo.rotation = if (isReversalNo) 180f else 0f
        tv_carNo.setBackgroundResource(if (isReversalNo) R.drawable.bg_car_no_reversal else R.drawable.bg_car_no)
        tv_carNo.text = car.carNO
        // The view is measured again because the new image and text can change its size.
        carView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        carView.layout(0, 0, carView.measuredWidth, carView.measuredHeight)
        carView.buildDrawingCache()
        val resultBitmap = carView.drawingCache
        val bitmapDescriptor = DescriptorFactory.createBitmapDescriptor(resultBitmap)
        resultBitmap.recycle()
        carView.destroyDrawingCache()
        return bitmapDescriptor
    }
}
