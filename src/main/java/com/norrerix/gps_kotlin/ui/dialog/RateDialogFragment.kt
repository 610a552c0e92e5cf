/*
 * A bottom sheet that lists a string array of rates in a vertical RecyclerView with dividers and
 * forwards item taps to a listener set by the caller. newInstance stores the array in the
 * arguments under "rates", and bindArgument reads it back from there, so it survives fragment
 * recreation.
 */
package com.norrerix.gps_kotlin.ui.dialog

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.RateAdapter
import com.norrerix.gps_kotlin.listener.OnItemClickListener
import com.norrerix.gps_kotlin.utils.bindArgument

class RateDialogFragment : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(rates: Array<String>): RateDialogFragment{
            val fragment = RateDialogFragment()
            val bundle = Bundle()
            bundle.putStringArray("rates",rates)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * The key must match the one used in newInstance, or reading the argument fails.
     */
    private val rates: Array<String> by bindArgument("rates")

    private lateinit var adapter: RateAdapter

    private var listener: OnItemClickListener? = null

    /**
     * The listener reaches the adapter only in onViewCreated, so it must be set before the view is
     * created to take effect.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_servers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built each time the view is created, using the current rates and
        // listener.
        adapter = RateAdapter(view.context,rates)
        adapter.setOnItemClickListener(listener)
        view.findViewById<RecyclerView>(R.id.rv_servers).layoutManager = LinearLayoutManager(this.activity)
        view.findViewById<RecyclerView>(R.id.rv_servers).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rv_servers).addItemDecoration(DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL))
    }
}
