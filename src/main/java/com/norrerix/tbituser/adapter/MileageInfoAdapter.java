/*
 * Lists mileage statistics for one vehicle, one row per MileageStat, showing a row number, the
 * vehicle name, a time label and the count. getTimeStr builds the time label by parsing the stat's
 * dimension as a number and formatting it by type: 1 treats it as an hour, 2 as a day in the
 * current week or month, 3 as a day of the previous month. setStat and setType swap the data or
 * the mode without calling notifyDataSetChanged.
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
import com.norrerix.tbituser.bean.MileageStat;

/**
 * 显示每天或同期相同的里程统计
 */
public class MileageInfoAdapter extends BaseAdapter {

	private final static String TAG = MileageInfoAdapter.class.getSimpleName();

	private String carNo; // 车辆名称
	private MileageStat[] stat; // 统计数值
	private Context context;
	private int type;

	public MileageInfoAdapter(MileageStat[] stat, String carNo, int type,
			Context context) {
		this.stat = stat;
		this.context = context;
		this.carNo = carNo;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MileageStat[] getStat() {
		return stat;
	}

	public void setStat(MileageStat[] stat) {
		this.stat = stat;
	}

	@Override
	public int getCount() {
		// A null array counts as an empty list.
		if (null == stat) {
			return 0;
		} else {
			return stat.length;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MileageStat at that position.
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
					R.layout.tj_mileage_alarm_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.id.setText(position + 1 + "");
		holder.carNo.setText(carNo);
		holder.time.setText(getTimeStr(stat[position].getDimension(), position));
		holder.mileage.setText(stat[position].getCount());

		return convertView;
	}

	private String getTimeStr(String dimension, int position) {
		StringBuffer sb = new StringBuffer();
		// dimension must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException.
		int dim = Integer.valueOf(dimension);
		Log.i("Kenny", "--here--mile" + dim);
		// Hour mode: a dimension of 8 gives "8:00 ~ 8:59".
		if (type == 1) {
			sb.append(dimension);
			sb.append(":00 ~ ");
			sb.append(dimension);
			sb.append(":59");
		} else if (type == 2) {
			String dayOfMonth = DateUtils.getFirstDayOfMonth("yyyy-MM-dd")
					.substring(0, 8);
			String monday = "";
			if (DateUtils.getMondayPlus() == 1) {
				monday = DateUtils.getPreviousWeekday();
			} else {
				monday = DateUtils.getMondayOFWeek("yyyy-MM-dd");
			}
			// Both dates use yyyy-MM-dd form, so the first eight characters are the "yyyy-MM-"
			// prefix and the text from index 8 on is the day number. A dimension at or after the
			// week's start day takes the week's prefix, and a smaller one takes the current
			// month's prefix. For example, with a week starting on day 27, dimension 28 uses the
			// week's year-month and dimension 2 uses the month's.
			String dayOfWeek = monday.substring(0, 8);
			int startOfWeek = Integer.valueOf(monday.substring(8));

			if (dim >= startOfWeek) {
				sb.append(dayOfWeek);
			} else {
				sb.append(dayOfMonth);
			}
			// Pads single-digit days, so 2 becomes "02" and the result is a full yyyy-MM-dd date.
			if (dim < 10) {
				sb.append("0");
			}
			sb.append(dimension);
		} else if (type == 3) {
			String dayOfMonth = DateUtils.getPreviousMonthFirst().substring(0,
					8);
			sb.append(dayOfMonth);
			if (dim < 10) {
				sb.append("0");
			}
			sb.append(dimension);
		} else {
			// Any other type gives a null label.
			return null;
		}
		return sb.toString();
	}

	public class ViewHolder {
		public TextView id;
		public TextView carNo;
		public TextView time;
		public TextView mileage;

		ViewHolder(View view) {
			this.id = (TextView) view.findViewById(R.id.tv_id);
			this.carNo = (TextView) view.findViewById(R.id.tv_carNo);
			this.time = (TextView) view.findViewById(R.id.tv_time);
			this.mileage = (TextView) view.findViewById(R.id.tv_mileage);
		}
	}
}
