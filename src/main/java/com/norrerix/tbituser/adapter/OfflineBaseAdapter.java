/*
 * Lists offline periods for one vehicle in two modes, chosen by which constructor is used. The
 * OffLine[] constructor sets isDayOffline, and its rows show start and end times. The List<Long>
 * constructor backs rows with durations, one per day index. getCount reads whichever source
 * isDayOffline selects, but getView chooses by type: type 1 reads offStats, and every other type
 * reads offs and builds a date label from the row position through getTimeStr. So type 1 needs the
 * array constructor, and types 2, 3 and 4 need the list constructor.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.bean.OffLine;

import java.util.Date;
import java.util.List;

public class OfflineBaseAdapter extends BaseAdapter {

	private final static String TAG = OfflineBaseAdapter.class.getSimpleName();

	private boolean isDayOffline; // 是否是当天的
	private OffLine[] offStats; // 统计数值
	private List<Long> offs; 
	private String carNo; // 车辆名称
	private Context context;
	private int type;

	public OfflineBaseAdapter(OffLine[] stat, String carNo, int type,
			Context context) {
		this.offStats = stat;
		this.context = context;
		this.carNo = carNo;
		this.type = type;
		// Makes getCount size the list from offStats.
		isDayOffline = true;
	}

	public OfflineBaseAdapter(List<Long> offs, String carNo, int type,
			Context context) {
		this.offs = offs;
		this.context = context;
		this.carNo = carNo;
		this.type = type;
		// Makes getCount size the list from offs.
		isDayOffline = false;
	}

	@Override
	public int getCount() {
		if (isDayOffline) {
			return offStats == null ? 0 : offStats.length;
		} else {
			return offs == null ? 0 : offs.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tj_offline_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.id.setText(position + 1 + "");
		holder.carNo.setText(carNo);
		if (type == 1) {
			holder.time1.setText(offStats[position].displayScalStartTime());
			holder.time2.setText(offStats[position].displayScalEndTime());
			// getTime is parsed as a decimal long before it is formatted as a duration.
			holder.period.setText(DateUtils.getTimeDiff(Long
					.valueOf(offStats[position].getTime()) ));
		} else {
			// The zero-based row position serves as the day offset for getTimeStr.
			holder.time1.setText(getTimeStr("" + position));
			holder.time2.setVisibility(View.GONE);
			holder.period.setText(DateUtils.getTimeDiff(offs
					.get(position)) );
			Log.i(TAG, "!!!getView " + offs.get(position) + "");
		}

		return convertView;
	}

	private String getTimeStr(String dimension) {

		StringBuffer sb = new StringBuffer();
		int dim = Integer.valueOf(dimension);
		// Week mode picks its start date the same way MileageInfoAdapter does, then passes the row
		// position to beforNumDay as the day count from that date.
		if (type == 4) {
			String monday = "";
			if (DateUtils.getMondayPlus() == 1) {
				monday = DateUtils.getPreviousWeekday();
			} else {
				monday = DateUtils.getMondayOFWeek("yyyy-MM-dd");
			}
			Date date = DateUtils.strToDate(monday);
			sb.append(DateUtils.beforNumDay(date, dim));
		} else if (type == 2) {
			String dayOfMonth = DateUtils.getFirstDayOfMonth("yyyy-MM-dd")
					.substring(0, 8);
			Log.i(TAG, "--here--当月第一天" + dayOfMonth);
			sb.append(dayOfMonth);
			// Positions are zero-based and days are one-based, so the padding test is dim < 9:
			// position 0 gives "01", position 8 gives "09" and position 9 gives "10".
			if (dim < 9) {
				sb.append("0");
			}
			sb.append(dim + 1);
		} else if (type == 3) {
			String dayOfMonth = DateUtils.getPreviousMonthFirst().substring(0,
					8);
			sb.append(dayOfMonth);
			if (dim < 9) {
				sb.append("0");
			}
			sb.append(dim + 1);
		} else {
			// Any other type gives a null label.
			return null;
		}
		return sb.toString();
	}

	private String getDate(String monday) {
		String result = "";
		return result;
	}

	public class ViewHolder {
		public TextView id;
		public TextView carNo;
		public TextView time1;
		public TextView time2;
		public TextView period;

		ViewHolder(View view) {
			this.id = (TextView) view.findViewById(R.id.tv_id);
			this.carNo = (TextView) view.findViewById(R.id.tv_carNo);
			this.time1 = (TextView) view.findViewById(R.id.tv_time1);
			this.time2 = (TextView) view.findViewById(R.id.tv_time2);
			this.period = (TextView) view.findViewById(R.id.tv_period);
		}
	}
}
