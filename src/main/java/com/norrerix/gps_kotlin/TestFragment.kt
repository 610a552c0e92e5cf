/*
 * Fragment that receives a string through a Bundle built in newInstance and logs it when created.
 */
package com.norrerix.gps_kotlin

import android.app.Fragment
import android.os.Bundle
import android.util.Log
import com.norrerix.gps_kotlin.utils.bindArgument

class TestFragment : Fragment() {

    /**
     * The key here must match the one newInstance puts into the arguments.
     */
    private val test: String by bindArgument("test")

    companion object {
        // Creating the fragment through this method ensures the "test" argument exists before
        // onCreate reads it.
        fun newInstance(test: String): TestFragment {
            val fg = TestFragment()
            val bundle = Bundle()
            bundle.putString("test", test)
            fg.arguments = bundle
            return fg
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("ddd","argument test is $test")
    }
}
