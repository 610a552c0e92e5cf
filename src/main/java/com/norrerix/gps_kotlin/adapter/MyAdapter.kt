/*
 * Feeds a fixed list of fragments to a fragment pager, returning the fragment at each page index
 * and using the list size as the page count.
 */
package com.norrerix.gps_kotlin.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class MyAdapter(val fm: FragmentManager?, val sorce : List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return sorce[position]
    }

    override fun getCount(): Int {
        return sorce.size
    }
}
