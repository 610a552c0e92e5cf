/*
 * Binds per-car alarm rows to a shared list-item layout in one of two modes fixed by the
 * constructor: an array of AlarmInfo records or an array of MileageStat counts. getCount picks the
 * array by the mode flag, but getView picks it by the type value. A caller must therefore pair
 * type 1 with the AlarmInfo constructor and any other type with the MileageStat one. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.zalterio.www.gpsuser18_n.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.Utils.L;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.AlarmInfo;
import com.zalterio.www.gpsuser18_n.bean.MileageStat;

public class AlarmAdapter extends BaseAdapter {
    private Context context;
    private AlarmInfo[] alarmInfo;
    private MileageStat[] alarmStat;
    private String carNo;
    private int type;
    /**
     * Set only by the constructors: true when alarmInfo is the source and false when alarmStat is;
     * the other array stays null.
     */
    private boolean isDayAlarm;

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
     * Returns the position index, not a record; getView reads the arrays directly.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the holder from its tag, so every field is set again below;
        // otherwise it would keep the previous row's text.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tj_mileage_alarm_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Shown 1-based: position 0 displays "1".
        holder.id.setText("" + (position + 1));
        holder.carNo.setText(carNo);
        L.e(carNo);
        L.e(carNo);
        L.e(carNo);
        // Any exception while reading a record or formatting its time is printed and swallowed,
        // which leaves the time and description as they were.
        try {
            if (1 == type) {
                // Keeps everything after the first 10 characters, so a "yyyy-MM-dd HH:mm:ss"
                // string shows " HH:mm:ss". This shows the time converted to the local zone.
                holder.time.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, alarmInfo[position].getTime()).substring(10));
                Log.i("Robin", "--holder--" + alarmInfo[position].getTime().substring(10));
                Log.i("Robin", "--holder--" + alarmInfo[position].getTime());
                Log.i("Robin", "--holder--" + DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, alarmInfo[position].getTime()));

                // Width 0 with weight 3 makes the parent LinearLayout share space by weight, so
                // the description gets a larger share than the weight 2 used in the other branch.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 3.0f);
                holder.desc.setLayoutParams(lp);
                holder.desc.setText(alarmInfo[position].displayAlarmDesc());
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                holder.desc.setLayoutParams(lp);

                // Reads alarmStat, which only the MileageStat constructor fills; with the
                // AlarmInfo constructor it is null, and the catch below absorbs the failure.
                holder.time.setText(DateUtils.getTimeStr(alarmStat[position].getDimension(), type));
                holder.desc.setText(alarmStat[position].getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView id;
        public TextView carNo;
        public TextView time;
        public TextView desc;

        ViewHolder(View view) {
            id = (TextView) view.findViewById(R.id.tv_id);
            carNo = (TextView) view.findViewById(R.id.tv_carNo);
            time = (TextView) view.findViewById(R.id.tv_time);
            desc = (TextView) view.findViewById(R.id.tv_mileage);
        }
    }
}
