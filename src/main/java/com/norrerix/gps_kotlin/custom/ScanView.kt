/*
 * A radar-like scan view: one image rotates without stopping while a distance marker pulses in
 * opacity, and a single AnimatorSet drives both. When the progressDrawable attribute is a
 * LayerDrawable, its background, secondaryProgress and progress layers replace the backdrop, sweep
 * and marker images. Setting distance or maxDistance shifts the marker upward by radius times
 * distance/maxDistance. The radius is recomputed on each layout.
 */
package com.norrerix.gps_kotlin.custom

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.norrerix.gps_kotlin.R
import kotlin.math.min

class ScanView @JvmOverloads constructor(context: Context,attrs: AttributeSet? =null) : ConstraintLayout(context, attrs) {

    private val iv_scan_bg:ImageView
    private val iv_scan: ImageView
    private val iv_distance: ImageView

    private val animator:AnimatorSet

    init {
        LayoutInflater.from(context).inflate( R.layout.scan,this)
        iv_scan_bg = findViewById(R.id.iv_scan_bg)
        iv_scan = findViewById(R.id.iv_scan)
        iv_distance = findViewById(R.id.iv_distance)

        // The animator is built before the images are assigned because it animates the views, not
        // the drawables.
        animator = initAnimator()

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.progressDrawable))
        val drawable = a.getDrawable(0)
        a.recycle()

        // Any other drawable type, or a missing attribute, leaves the layout's own images in
        // place; a missing layer likewise keeps its image.
        if(drawable is LayerDrawable){
            val bg = drawable.findDrawableByLayerId(android.R.id.background)
            val scan = drawable.findDrawableByLayerId(android.R.id.secondaryProgress)
            val distance = drawable.findDrawableByLayerId(android.R.id.progress)

            if(bg!=null){
                iv_scan_bg.setImageDrawable(bg)
            }

            if(scan!=null){
                iv_scan.setImageDrawable(scan)
            }

            if(distance!=null){
                iv_distance.setImageDrawable(distance)
            }
        }

    }

    fun startScan() {
        // The guard stops a second start() from restarting a sweep that is already running.
        if(!animator.isRunning)  animator.start()
    }

    fun stopScan() {
        if(animator.isRunning){
            // Each child animation is rewound to time zero before the set ends; the cast holds
            // because both children are ObjectAnimators.
            animator.childAnimations.forEach{
                (it as ValueAnimator).setCurrentPlayTime(0L)
            }
            animator.end()
        }
    }

    /**
     * Every change repositions the marker at once.
     */
    var distance:Int = 0
        set(value) {
            field = value
            updateIntensityView()
        }

    var maxDistance:Int = 100
        set(value) {
            field = value
            updateIntensityView()
        }

    private var radius:Float = 0f
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The radius is half the view's smaller side minus half the marker's smaller side. For
        // example, a 200x300 view with a 20x20 marker gives 100 - 10 = 90 pixels.
        radius = min(width, height) / 2f - min(iv_distance.width, iv_distance.height) / 2f
        updateIntensityView()
    }

    private fun updateIntensityView() {
        // A negative translation moves the marker up: distance 50 of 100 with radius 90 gives -45.
        // A distance beyond maxDistance hides the marker but keeps its layout space.
        iv_distance.translationY = -radius * distance / maxDistance
        iv_distance.visibility = if(distance>maxDistance) View.INVISIBLE else View.VISIBLE
    }

    private fun initAnimator(): AnimatorSet {
        // 旋转动画
        val rotationAnim = ObjectAnimator.ofFloat(iv_scan, "rotation", 0f, 360f)
        rotationAnim.interpolator = LinearInterpolator()
        // The sweep makes one full turn every 3 seconds and restarts from 0 on each cycle.
        rotationAnim.duration = 3000
        rotationAnim.repeatMode = ValueAnimator.RESTART
        rotationAnim.repeatCount = ValueAnimator.INFINITE

        // 渐显渐隐动画
        val alphaAnim = ObjectAnimator.ofFloat(iv_distance, "alpha", 0f, 1f)
        alphaAnim.interpolator = LinearInterpolator()
        alphaAnim.duration = 3000
        // REVERSE makes the marker fade in over 3 seconds and then out over 3 seconds, endlessly.
        alphaAnim.repeatMode = ValueAnimator.REVERSE
        alphaAnim.repeatCount = ValueAnimator.INFINITE

        val animatorSet = AnimatorSet()
        // Both animations start together and run in parallel.
        animatorSet.playTogether(rotationAnim, alphaAnim)

        return animatorSet
    }
}
