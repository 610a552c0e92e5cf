/*
 * Lists offline periods for one car in two modes fixed by the constructor: an array of OffLine
 * records with start and end times and a duration, or a list of durations indexed by period.
 * getCount follows the constructor's flag while getView branches on type, so type 1 must be paired
 * with the OffLine array and any other type with the list. For list rows, getTimeStr turns the row
 * position into a weekday name or a day-of-month label.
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
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.OffLine;

import java.util.List;

public class OfflineBaseAdapter extends BaseAdapter {
    private Context context;
    private OffLine[] offStats;
    private List<Long> offs;

	private String carNo;
	private int type;
    /**
     * True only for the OffLine array constructor; the unused source stays null.
     */
    private boolean isDayOffline;

    public OfflineBaseAdapter(OffLine[] stat, String carNo, int type, Context context) {
        this.offStats = stat;
        this.context = context;
        this.carNo = carNo;
        this.type = type;
        isDayOffline = true;
    }
    public OfflineBaseAdapter(List<Long> offs, String carNo, int type, Context context) {
        this.offs = offs;
        this.context = context;
        this.carNo = carNo;
        this.type = type;
        isDayOffline = false;
    }
    @Override
	public int getCount() {
        if (isDayOffline) {
            return offStats == null ? 0 : offStats.length;
        }
		return offs == null ? 0 : offs.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.tj_offline_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.id.setText("" + (position + 1));
		holder.carNo.setText(carNo);
        try {
            // Type 1 keeps what follows the tenth character of each local-zone timestamp, which is
            // the time part of a "yyyy-MM-dd HH:mm:ss" string. It also formats the record's
            // duration, parsed as a long, with DateUtils.getTimeDiff.
            if (type == 1) {
                holder.time1.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, offStats[position].getStartTime()).substring(10));
                holder.time2.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, offStats[position].getEndTime()).substring(10));
                holder.period.setText(DateUtils.getTimeDiff(Long.valueOf(offStats[position].getTime())));
            } else {
                // The row position serves as the period index, and the end-time column is hidden
                // because a list entry carries only a duration.
                holder.time1.setText(getTimeStr("" + position));
                holder.time2.setVisibility(View.GONE);
                holder.period.setText(DateUtils.getTimeDiff(offs.get(position)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return convertView;
	}
    /**
     * Type 4 maps positions 0 to 6 to Monday through Sunday and anything else to an unknown label.
     * Types 2 and 3 append position + 1 as the day to a "yyyy-MM-" prefix, adding a leading zero
     * while the day is below 10: position 8 gives "09" and position 9 gives "10". Any other type
     * returns null.
     */
    private String getTimeStr(String dimension) {
		StringBuffer sb = new StringBuffer();
		int dim = Integer.valueOf(dimension);
		if (type == 4) {
			switch (dim) {
				case 0:
					sb.append(context.getString(R.string.offline_Monday));
					break;
				case 1:
					sb.append(context.getString(R.string.offline_Tuesday));
					break;
				case 2:
					sb.append(context.getString(R.string.offline_Wednesday));
					break;
				case 3:
					sb.append(context.getString(R.string.offline_Thursday));
					break;
				case 4:
					sb.append(context.getString(R.string.offline_Friday));
					break;
				case 5:
					sb.append(context.getString(R.string.offline_Saturday));
					break;
				case 6:
					sb.append(context.getString(R.string.offline_Sunday));
					break;
				default:
					sb.append(context.getString(R.string.offline_Unknown));
			}
		} else if (type == 2) {
			String dayOfMonth = DateUtils.getFirstDayOfMonth("yyyy-MM-dd").substring(0, 8);
			sb.append(dayOfMonth);
			if (dim < 9) {
				sb.append("0");
			}

			sb.append(dim + 1);
		} else if (type == 3) {
			String dayOfMonth = DateUtils.getPreviousMonthFirst().substring(0, 8);
			sb.append(dayOfMonth);
			if (dim < 9) {
				sb.append("0");
			}
			sb.append(dim + 1);
		} else {
			return null;
		}
		
		return sb.toString();
	}

    public class ViewHolder {
        public TextView id;
        public TextView carNo;
        public TextView time1;
        public TextView time2;
        public TextView period;

        ViewHolder(View view) {
			id = view.findViewById(R.id.tv_id);
			carNo = view.findViewById(R.id.tv_carNo);
			time1 = view.findViewById(R.id.tv_time1);
			time2 = view.findViewById(R.id.tv_time2);
			period = view.findViewById(R.id.tv_period);
		}
		
	}
}
