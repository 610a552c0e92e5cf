/*
 * Runs a first-launch guide of four swipeable pages and a button that leaves it. The pages are
 * inflated once and a pager adapter adds or removes those same views. The activity listens to page
 * changes itself and shows the enter button only on the final page. Pressing it saves the guide
 * version from resources in preferences, opens the login screen and closes the guide.
 */
package com.norrerix.gps_kotlin.ui

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.base.BaseActivity
import com.norrerix.gps_kotlin.utils.SpUtil
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(),ViewPager.OnPageChangeListener{

    // Inflated on first access with no parent, then reused for the life of the activity, so each
    // page is one fixed View instance.
    val viewList:List<View> by lazy {
        listOf(View.inflate(this,R.layout.layout_guide_01,null),
                View.inflate(this,R.layout.layout_guide_02,null),
                View.inflate(this,R.layout.layout_guide_03,null),
                View.inflate(this,R.layout.layout_guide_04,null))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen is requested before setContentView so the guide layout is laid out without
        // the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_guide)

        btn_enter.setOnClickListener {
            //记录本次使用的引导页版本
            val guideVer = resources.getInteger(R.integer.guideVersion)
            SpUtil.getInstance(this).saveCustom("guide_version", guideVer)
            //跳转到登录页面
            LoginActivity.start(this)
            // Finishing removes the guide from the back stack, so Back on the login screen does
            // not return here.
            finish()
        }

        vp_guide.adapter = createAdapter()
        // With only four pages, a limit of 4 keeps every page inside the retained range once
        // created.
        vp_guide.offscreenPageLimit = 4
        vp_guide.addOnPageChangeListener(this)

        indicator.setViewPager(vp_guide)

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The last index is size - 1, which is 3 for the four pages; every other page hides the
        // button without freeing its space.
        if (position == viewList.size - 1)
           btn_enter.visibility = View.VISIBLE
        else
            btn_enter.visibility = View.INVISIBLE
    }


    private fun createAdapter():PagerAdapter{
        return object :PagerAdapter(){
            override fun getCount(): Int {
                return viewList.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
               // Identity check works because instantiateItem returns the page view itself as the
               // key.
               return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
               // A view can be added only while it has no parent, so destroyItem must remove it
               // before it is added again.
               container.addView(viewList[position])
                return viewList[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(viewList[position])
            }

        }
    }
}
