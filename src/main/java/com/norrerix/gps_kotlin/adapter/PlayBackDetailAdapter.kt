/*
 * Binds a list of Position records to detail rows and asks an AddressPresenter for each row's
 * address, which comes back through onGetAddress. A scroll listener, added on attach and removed
 * on detach, estimates how many items per second pass the top of the list. Above 6 items per
 * second it sets pauseLoadAddress, so rows bound during a fast scroll keep the loading placeholder
 * and send no request. When the list goes idle or slows down, the flag is cleared and
 * notifyDataSetChanged rebinds the visible rows, which then request their addresses. Each request
 * carries a (holder, index) pair, so an answer is shown only if that holder still sits at the same
 * index.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.mvp.contract.AddressContract
import com.norrerix.gps_kotlin.mvp.model.bean.Position
import com.norrerix.gps_kotlin.mvp.presenter.AddressPresenter
import com.norrerix.gps_kotlin.utils.DateUtil
import com.norrerix.gps_kotlin.utils.StatDateHelper
import com.norrerix.gps_kotlin.utils.getDisplayALarmStats
import com.norrerix.gps_kotlin.utils.getDisplayCarStats
import com.norrerix.gps_kotlin.utils.getDisplayDirection
import com.norrerix.gps_kotlin.utils.getDisplayLocateWay

class PlayBackDetailAdapter(val context: Context, private var source: List<Position>) : RecyclerView.Adapter<PlayBackDetailAdapter.PositionHolder>(), AddressContract.View {
    /**
     * The last first-visible index and the time it changed, used to measure how long one item took
     * to scroll past.
     */
    private var previousFirstVisibleItem = 0
    private var previousEventTime = 0L
    /**
     * Lazy so that the same listener instance is both added on attach and removed on detach.
     */
    private val onScrollListener: RecyclerView.OnScrollListener by lazy {
        createOnScrollListener()
    }

    private var pauseLoadAddress = false //滑动时暂停加载地址

    override fun showErrMsg(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(onScrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The presenter is stopped when the adapter leaves its RecyclerView, before the scroll
        // listener is removed.
        presenter.onStop()
        recyclerView.removeOnScrollListener(onScrollListener)
    }

    private fun createOnScrollListener(): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑动停止时，重新加载地址
                    resumeAddressLoad()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Assumes a LinearLayoutManager; any other layout manager makes this cast throw a
                // ClassCastException.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (previousFirstVisibleItem != firstVisibleItem) {
                    val currTime = System.currentTimeMillis()
                    val timeToScrollOneElement = currTime - previousEventTime
                    // Worked numbers: if the change comes 100 ms after the previous one, the speed
                    // is 1/100*1000 = 10 items/s, which pauses loading. At 250 ms the speed is 4
                    // items/s, which resumes it. On the first change previousEventTime is 0, so
                    // the elapsed time is huge and the speed is near 0. An elapsed time of 0 gives
                    // Infinity, which pauses.
                    val speed = (1.0 / timeToScrollOneElement) * 1000
                    previousFirstVisibleItem = firstVisibleItem
                    previousEventTime = currTime

                    //当滑动速度超过6个item/s，停止加载地址
                    if (speed > 6) {
                        pauseAddressLoad()
                    } else {
                        resumeAddressLoad()
                    }
                }
            }
        }
    }

    private val presenter = AddressPresenter(this)
    private var positions: List<Position> = source

    private fun pauseAddressLoad() {
        pauseLoadAddress = true
    }

    private fun resumeAddressLoad() {
        if (pauseLoadAddress) {
            pauseLoadAddress = false
            // Only runs when loading was actually paused, so that idle or slow scrolling does not
            // rebind every row again and again.
            notifyDataSetChanged()
        }
    }

    override fun onGetAddress(address: String, tag: Any?) {
        tag?.apply {
            (tag as? Pair<*, *>)?.let { pair ->
                val viewHolder = pair.first as PositionHolder
                val currentPosition = (pair.second as Number).toInt()
                // If the holder has been rebound to another row since the request, its
                // adapterPosition differs and the address is dropped, so it can't appear under the
                // wrong point.
                if(viewHolder.adapterPosition == currentPosition){
                    viewHolder.tv_addr.text = context.getString(R.string.title_address) + address
                }
            }
        }
    }

    override fun onBindViewHolder(holder: PositionHolder, i: Int) {
        val position = positions[i]
        // A null gpstime leaves the field with no text.
        holder.tv_gpsTime.text = position.gpstime?.let { DateUtil.convertBJFormatDate2Local(it) }
        //停留时间
        holder.tv_parkingTime.text = StatDateHelper.displayTimeBySecond(position.stopTime.toLong())
        holder.tv_lo.text = position.lo.toString()
        holder.tv_la.text = position.la.toString()
        holder.tv_scode.text = position.getDisplayCarStats()
        holder.tv_acode.text = position.getDisplayALarmStats()
        holder.tv_pointed.text = position.getDisplayLocateWay()
        holder.tv_direction.text = position.getDisplayDirection()
        holder.tv_speed.text = position.speed.toString() + "km/h"
        // The placeholder is set on every bind so that a recycled holder never keeps the previous
        // row's address.
        holder.tv_addr.text = context.getString(R.string.title_address) + context.getString(R.string.loading_address)
        if (!pauseLoadAddress) {
            // While paused, no request is sent; the row keeps the placeholder until
            // resumeAddressLoad rebinds it.
            presenter.getAddress(position.la, position.lo, holder to i)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_play_back_detail_item, parent, false)
        return PositionHolder(view)
    }


    override fun getItemCount(): Int {
        return positions.size
    }

    /**
     * Holds direct references to all ten row fields, looked up once when the holder is created.
     */
    inner class PositionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_gpsTime: TextView
        val tv_parkingTime: TextView
        val tv_lo: TextView
        val tv_la: TextView
        val tv_scode: TextView
        val tv_acode: TextView
        val tv_pointed: TextView
        val tv_direction: TextView
        val tv_speed: TextView
        val tv_addr: TextView

        init {
            tv_gpsTime = itemView.findViewById<View>(R.id.tv_gpsTime) as TextView
            tv_parkingTime = itemView.findViewById<View>(R.id.tv_pakingTime) as TextView
            tv_lo = itemView.findViewById<View>(R.id.tv_lo) as TextView
            tv_la = itemView.findViewById<View>(R.id.tv_la) as TextView
            tv_scode = itemView.findViewById<View>(R.id.tv_scode) as TextView
            tv_acode = itemView.findViewById<View>(R.id.tv_acode) as TextView
            tv_pointed = itemView.findViewById<View>(R.id.tv_pointed) as TextView
            tv_direction = itemView.findViewById<View>(R.id.tv_direction) as TextView
            tv_speed = itemView.findViewById<View>(R.id.tv_speed) as TextView
            tv_addr = itemView.findViewById<View>(R.id.tv_addr) as TextView
        }


    }
}
