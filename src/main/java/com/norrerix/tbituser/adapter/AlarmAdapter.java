/*
 * Lists alarm or mileage statistics rows for one car, each showing a 1-based row number, the car
 * number, a time and a description. The constructor used fixes which array backs the list and
 * getCount counts that array, while getView picks its array by type, so the AlarmInfo constructor
 * must be paired with type 1 and the MileageStat one with any other type.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.bean.AlarmInfo;
import com.norrerix.tbituser.bean.MileageStat;

public class AlarmAdapter extends BaseAdapter {
	private Context context;
	private AlarmInfo[] alarmInfo;
	private MileageStat[] alarmStat;
	private String carNo;
	private int type;
	private boolean isDayAlarm = true;

	public AlarmAdapter(AlarmInfo[] stat, String carNo, int type, Context context) {
		this.alarmInfo = stat;
		this.context = context;
		this.carNo = carNo;
		this.type = type;
		isDayAlarm = true;
		
	}

	
	public AlarmAdapter(MileageStat[] stat, String carNo, int type, Context context) {
		this.alarmStat = stat;
		this.context = context;
		this.carNo = carNo;
		this.type = type;
		isDayAlarm = false;
	}

	
	
	@Override
	public int getCount() {
		if (isDayAlarm) {
			return alarmInfo == null ? 0 : alarmInfo.length;
		} else {
			return alarmStat == null ? 0 : alarmStat.length;
		}
	}

	/**
	 * Returns the position itself, not the record.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tj_mileage_alarm_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row numbers are 1-based, so position 0 shows "1".
		holder.id.setText((position + 1) + "");
		holder.carNo.setText(carNo);
		if (1 == type) { // 日统计
			// Drops the first ten characters, so a time in the form yyyy-MM-dd HH:mm:ss shows as "
			// HH:mm:ss".
			holder.time.setText(alarmInfo[position].getTime().substring(10));
			// Width 0 with weight 3 gives the description column a weighted share of the row's
			// width, against weight 2 in the other branch; both branches set the params because a
			// row can be recycled.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
			holder.desc.setLayoutParams(lp);
			holder.desc.setText(alarmInfo[position].displayAlarmDesc());
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
			holder.desc.setLayoutParams(lp);
			// DateUtils formats the stat's dimension for display according to type.
			holder.time.setText(DateUtils.getTimeStr(alarmStat[position].getDimension(), type));
			holder.desc.setText(alarmStat[position].getCount());
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView id;
		public TextView carNo;
		public TextView time;
		public TextView desc;

		ViewHolder(final View view) {
			id = (TextView) view.findViewById(R.id.tv_id);
			carNo = (TextView) view.findViewById(R.id.tv_carNo);
			time = (TextView) view.findViewById(R.id.tv_time);
			desc = (TextView) view.findViewById(R.id.tv_mileage);
		}
	}

}
