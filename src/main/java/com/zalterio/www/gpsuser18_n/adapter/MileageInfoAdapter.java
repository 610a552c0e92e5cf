/*
 * Shows per-period mileage counts for one car from a MileageStat array. Each row gives a 1-based
 * index, the car number, a period label and the count. getTimeStr builds the period label from the
 * record's dimension and the adapter's type. The type and the array can both be replaced through
 * setters before the list is redrawn.
 */
package com.zalterio.www.gpsuser18_n.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.bean.MileageStat;

public class MileageInfoAdapter extends BaseAdapter {
	private Context context;
    private MileageStat[] stat;
	
	private String carNo;
	
	private int type;
	
	public MileageInfoAdapter(MileageStat[] stat, String carNo, int type, Context context) {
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

	/**
	 * Replacing the array changes getCount and the rows only when the list next redraws, because
	 * nothing here notifies the list.
	 */
	public void setStat(MileageStat[] stat) {
		this.stat = stat;
	}

	@Override
	public int getCount() {
		return stat == null ? 0 : stat.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Unlike the other adapters, this getView has no try block, so a bad dimension or record fails
	 * the whole bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tj_mileage_alarm_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.id.setText("" + (position + 1));
		holder.carNo.setText(carNo);
		holder.time.setText(getTimeStr(stat[position].getDimension()));
		holder.mileage.setText(stat[position].getCount());
	
		return convertView;
	}
	
	/**
	 * Builds the label from a numeric dimension. Type 1 treats it as an hour, so "7" gives "7:00 ~
	 * 7:59". Type 2 appends a zero-padded day to the first eight characters of
	 * DateUtils.getFirstDayOfMonth("yyyy-MM-dd"), so "7" ends in "-07". Type 3 does the same with
	 * the previous month's first day, and any other type returns null.
	 */
	private String getTimeStr(String dimension) {
		StringBuffer sb = new StringBuffer();
		int dim = Integer.valueOf(dimension);
		if (type == 1) {
			sb.append(dimension);
			sb.append(":00 ~ ");
			sb.append(dimension);
			sb.append(":59");
		} else if (type == 2) {
			String dayOfMonth = DateUtils.getFirstDayOfMonth("yyyy-MM-dd").substring(0, 8);
			sb.append(dayOfMonth);
			if (dim < 10) {
                sb.append("0");
			}

			sb.append(dimension);
		} else if (type == 3) {
			String dayOfMonth = DateUtils.getPreviousMonthFirst().substring(0, 8);
			sb.append(dayOfMonth);
			if (dim < 10) {
				sb.append("0");
			}
			sb.append(dimension);
		} else {
			return null;
		}
		
		return sb.toString();
	}
	
	public class ViewHolder{
		 public TextView id;
		 public TextView carNo;
		 public TextView time;
		 public TextView mileage;
		
		 ViewHolder(View view) {
			id = view.findViewById(R.id.tv_id);
			carNo = view.findViewById(R.id.tv_carNo);
			time = view.findViewById(R.id.tv_time);
			mileage = view.findViewById(R.id.tv_mileage);
		}
		
	}
}
