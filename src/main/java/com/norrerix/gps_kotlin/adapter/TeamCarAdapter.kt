/*
 * Lists one team's sub-teams and cars in a single RecyclerView, in four sections in this order: an
 * optional team title, the team rows, an optional car title, then the car rows. A title row
 * appears only when its section has items. Car rows are filtered by the current status, and team
 * counts are read from TeamCarCounter for that same status. getItemViewType and onBindViewHolder
 * use the same offset arithmetic, and updateList replaces the lists, the cached sizes and the
 * status together. Row taps and select-all toggles go to optional listeners.
 */
package com.norrerix.gps_kotlin.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import com.norrerix.gps_kotlin.R
import com.norrerix.gps_kotlin.adapter.holder.AbsCarHolder
import com.norrerix.gps_kotlin.config.Config
import com.norrerix.gps_kotlin.mvp.model.bean.Car
import com.norrerix.gps_kotlin.mvp.model.bean.Team
import com.norrerix.gps_kotlin.utils.TeamCarCount
import com.norrerix.gps_kotlin.utils.TeamCarCounter
import com.norrerix.gps_kotlin.utils.filterCarListByStatus

class TeamCarAdapter(
        val context: Context,
        team: Team,
        private val monitorCars: List<Car>,
        private val teamCarCounter: TeamCarCounter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_TEAM_TITLE: Int = 1
        private const val TYPE_TEAM: Int = 2
        private const val TYPE_CAR_TITLE: Int = 3
        private const val TYPE_CAR: Int = 4

        /**
         * These status codes go to filterCarListByStatus and to getCount. They share numbers with
         * the view types above, but the two sets are used separately.
         */
        const val CAR_STATUS_ALL: Int = 3
        const val CAR_STATUS_ONLINE: Int = 4
        const val CAR_STATUS_OFFLINE: Int = 5
        const val CAR_STATUS_UNUSED: Int = 6
    }

    private var teamClickListener: OnTeamClickListener? = null
    private var carClickListener: OnCarClickListener? = null
    private var selectAllClickListener: OnSelectAllClickListener? = null

    private var status: Int = CAR_STATUS_ALL // 车辆状态
    private var teamList: List<Team> = team.teams
    private var carList: List<Car> = team.cars.filterCarListByStatus(status)

    /**
     * These cached sizes drive all position arithmetic, so they must change whenever the lists do,
     * as updateList does.
     */
    private var teamSize: Int = teamList.size
    private var carSize: Int = carList.size

    /**
     * For example, with no teams there is no team title, and car rows start at position 0 or 1.
     */
    private fun getTeamTitleSize(): Int = if (teamSize == 0) 0 else 1
    private fun getCarTitleSize(): Int = if (carSize == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TEAM_TITLE -> {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_team_title, parent, false)
                TeamTitleHolder(view)
            }
            TYPE_TEAM -> {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.layout_team_item, parent, false)
                TeamHolder(view)
            }
            TYPE_CAR_TITLE -> {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_car_title, parent, false)
                CarTitleHolder(view)
            }
            // Car rows come from the configured factory, which is given monitorCars. Binding only
            // happens if the holder it returns is an AbsCarHolder.
            TYPE_CAR -> Config.getViewHolderFactory().createCarViewHolder(parent, monitorCars)
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    /**
     * One listener is shared by every car title row. It reports the current filtered carList, so
     * after updateList it sends the new list.
     */
    private val onSelectAllCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        selectAllClickListener?.onSelectAllClick(isChecked, carList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamHolder) {
            // For example, with 2 teams the title is at 0 and the teams at 1–2; position 2 gives
            // teamIndex 1.
            val teamIndex = position - getTeamTitleSize()
            val count = teamCarCounter.getTeamCarCount(teamList[teamIndex].teamId).getCount(status)

            holder.name.text = teamList[teamIndex].teamName
            holder.count.text = "($count)"

            // The listener is read at bind time, so rows bound before setOnTeamClickListener get
            // no click handler until they are rebound.
            if (null != teamClickListener)
                holder.itemView.setOnClickListener { teamClickListener!!.onTeamClick(teamList[teamIndex]) }
        } else if (holder is AbsCarHolder) {
            // For example, with 2 teams and 3 cars: 0 is the team title, 1–2 are teams, 3 is the
            // car title and 4–6 are cars. Position 4 gives 4-2-1-1 = 0.
            val car = carList[position - teamSize - getTeamTitleSize() - getCarTitleSize()]
            holder.bind(car, position)
            holder.itemView.setOnClickListener {
                carClickListener?.onCarClick(car)
            }
        } else if (holder is CarTitleHolder) {
            // The listener is removed before isChecked is set, so that syncing the box does not
            // call onSelectAllClick. It is then reattached.
            holder.itemView.findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(null)
            // 根据选中的车辆数目更新全选按钮选状态
            holder.itemView.findViewById<CheckBox>(R.id.cb_select_all).isChecked = carList.all { monitorCars.contains(it) }
            holder.itemView.findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener(onSelectAllCheckedChangeListener)
        }
    }

    /**
     * The whole layout may shift when section sizes change, so the entire data set is reported as
     * changed rather than individual rows.
     */
    fun updateList(team: Team, status: Int) {
        teamList = team.teams
        carList = team.cars.filterCarListByStatus(status)
        teamSize = teamList.size
        carSize = carList.size
        this@TeamCarAdapter.status = status
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return teamSize + getTeamTitleSize() + carSize + getCarTitleSize()
    }

    /**
     * Checks the sections in the same order used by onBindViewHolder's offsets. Any position past
     * the car title falls through to TYPE_CAR.
     */
    override fun getItemViewType(position: Int): Int {
        var location = getTeamTitleSize()
        if (position in 0 until location)
            return TYPE_TEAM_TITLE
        if (position in location until location + teamSize)
            return TYPE_TEAM
        location += teamSize
        if (position in location until location + getCarTitleSize())
            return TYPE_CAR_TITLE
        location += getCarTitleSize()
        if (position in location until location + carSize)
            return TYPE_CAR
        return TYPE_CAR
    }

    inner class TeamTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class TeamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<View>(com.norrerix.tbituser.R.id.image_icon) as ImageView
        val name: TextView = itemView.findViewById<View>(R.id.text_teamName) as TextView
        val count: TextView = itemView.findViewById<View>(R.id.text_count) as TextView
    }

    inner class CarTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnTeamClickListener(listener: OnTeamClickListener) {
        this.teamClickListener = listener
    }

    fun setOnCarClickListener(listener: OnCarClickListener) {
        this.carClickListener = listener
    }

    fun setOnSelectAllClickListener(listener: OnSelectAllClickListener) {
        this.selectAllClickListener = listener
    }

    /**
     * Picks the TeamCarCount field that matches a status code, using total for unknown codes. As a
     * member extension, it can only be called inside this adapter.
     */
    fun TeamCarCount.getCount(state: Int): Int {
        return when (state) {
            CAR_STATUS_ALL -> total
            CAR_STATUS_ONLINE -> online
            CAR_STATUS_OFFLINE -> offline
            CAR_STATUS_UNUSED -> unused
            else -> total
        }
    }

    interface OnTeamClickListener {
        fun onTeamClick(team: Team)
    }

    interface OnCarClickListener {
        fun onCarClick(car: Car)
    }

    interface OnSelectAllClickListener {
        /**
         * isSelectAll is the new checkbox state, and cars is the status-filtered car list, not
         * monitorCars.
         */
        fun onSelectAllClick(isSelectAll: Boolean, cars: List<Car>)
    }
}
