/*
 * Lists found machine numbers with their signal strength and a distance estimated from it. setData
 * rebuilds two parallel lists, keeping a pair only when its strength is present, so both stay the
 * same length and one position indexes matching entries.
 */
package com.norrerix.gps_kotlin.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norrerix.gps_kotlin.R

class FindMachineAdapter : RecyclerView.Adapter<FindMachineAdapter.MyHolder>() {
    private val machineNOs = mutableListOf<String>()
    private val rssi = mutableListOf<Int>()

    fun setData(machineNOs: List<String>, rssi: List<Int?>) {
        this.machineNOs.clear()
        this.rssi.clear()
        // Indexes rssi by each machine number's position, so rssi must be at least as long as
        // machineNOs or this throws.
        machineNOs.forEachIndexed { index, s ->
            val r = rssi[index]
            if(r != null) {
                this.machineNOs.add(s)
                this.rssi.add(r)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_find_machine_item, parent, false))
    }

    override fun getItemCount(): Int {
        return machineNOs.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val machineNO = machineNOs.getOrNull(position) ?: return
        val rssi = rssi.getOrNull(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.text_carNO).text = machineNO
        holder.itemView.findViewById<TextView>(R.id.text_rssi).text = "" + rssi
        holder.itemView.findViewById<TextView>(R.id.text_estimated_distance).text = String.format("%.2f m",calcDistByRSSI(rssi))
    }

    /**
     * by计算出距离
     * @param rssi int 信号强度
     * @return double 单位m
     */
    private fun calcDistByRSSI(rssi: Int): Double {
        val iRssi = Math.abs(rssi)
        // Example: an rssi of -69 gives abs 69, power (69 - 59) / 20 = 0.5 and a distance of
        // 10^0.5, about 3.16 m; a magnitude below 59 gives a negative power and under 1 m.
        val power = (iRssi - 59) / (10 * 2.0)
        return Math.pow(10.0, power)
    }

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
