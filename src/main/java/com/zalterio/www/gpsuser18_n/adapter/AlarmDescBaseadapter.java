/*
 * Lists vehicle alarm positions taken either from a List<Position> or from a Position array, with
 * isRealTimeAlarm choosing which source every lookup reads. getView asks small per-position
 * helpers for the icon, car number, car status, alarm text and time. Each helper branches on the
 * same flag and reads one field of a Position: its car id, scode, acode or gpstime. Code strings
 * are split on ':' and their numeric parts index lookup arrays held by the MyApplication instance
 * or by Constant, while car numbers come from its carMap.
 */
package com.zalterio.www.gpsuser18_n.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.Utils.DateUtils;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;
import com.zalterio.www.gpsuser18_n.bean.Position;

import java.util.List;

/**
 * 报警参数
 */
public class AlarmDescBaseadapter extends BaseAdapter {

    private Context mContext;
    private MyApplication glob;
    /**
     * Only the source that matches this flag is read, so a caller passes true with the array
     * constructor and false with the list one.
     */
    private boolean isRealTimeAlarm;
    private List<Position> alarmsPos;
    private Position[] realTimeAlarm;

    public AlarmDescBaseadapter(Context ctx,List<Position> pos,MyApplication glob,boolean isRealTimeAlarm) {
        this.mContext=ctx;
        this.alarmsPos = pos;
        this.glob = glob;
        this.isRealTimeAlarm = isRealTimeAlarm;
    }
    public AlarmDescBaseadapter(Context ctx,Position[] pos,MyApplication glob,boolean isRealTimeAlarm) {
        this.mContext=ctx;
        this.realTimeAlarm = pos;
        this.glob = glob;
        this.isRealTimeAlarm = isRealTimeAlarm;
    }

    @Override
    public int getCount() {
        if (isRealTimeAlarm) {
            return realTimeAlarm == null ? 0 : realTimeAlarm.length;
        }
        return alarmsPos == null ? 0 : alarmsPos.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_desc, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the time formatting below is wrapped in try. The icon, car number and status
        // lookups therefore require every car id to be present in carMap and every code to carry a
        // numeric index within its array.
        holder.img.setImageResource(getIcon(position));
        holder.carNo.setText(getCarNo(position));
        holder.carStats.setText(getCarStats(position));
        holder.alarmStats.setText(getAlarmStats(position));
        try {
            // Converts gpstime to the zone held in MyApplication.localTimeZone; on failure the
            // trace is printed and the row keeps its previous time text.
            holder.alarmTime.setText(DateUtils.getFormatedDateStringFromBJToLocal(MyApplication.localTimeZone, getAlarmTime(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    public class ViewHolder {
        public ImageView img;
        public TextView carNo;
        public TextView carStats;
        public TextView alarmStats;
        public TextView alarmTime;

        ViewHolder(View view) {
            img = view.findViewById(R.id.iv_alarms_level);
            carNo = view.findViewById(R.id.tv_titleCarNo);
            carStats = view.findViewById(R.id.tv_titleCarStats);
            alarmStats = view.findViewById(R.id.tv_alarmStats);
            alarmTime = view.findViewById(R.id.tv_alarmTime);
        }
    }

    /**
     * Turns an acode of the form "prefix:level" or "prefix:level,extra" into text: the level
     * indexes the alarm name array, and any extra part is appended after a colon. For "x:3,2" the
     * result is name 3 followed by ":2"; for "x:3" it is name 3 alone. Empty codes and codes
     * without a colon give an empty string.
     */
    private String displayALarmStats(String acode) {
        String result = "";
        if (TextUtils.isEmpty(acode)) {
            return result;
        }

        String []alarms = acode.split(":");
        if(alarms.length <2){
            return result;
        }

        if (alarms[1].contains(",")) {
            String[] alarmArea = alarms[1].split(",");
            int level = Integer.valueOf(alarmArea[0]);

            result = glob.constant.getAlarmArray()[level] + ":" + alarmArea[1];
        } else {
            int level = Integer.valueOf(alarms[1]);

            result = glob.constant.getAlarmArray()[level];
        }

        return result;
    }

    /**
     * Parses the level the same way as displayALarmStats but maps it through Constant.ALARM_ICON
     * to a drawable id. It returns -1 for an empty or colon-less code, and getIcon replaces that
     * with a default.
     */
    private int getAlarmResImg(String acode){
        int result = -1;
        if (TextUtils.isEmpty(acode)) {
            return result;
        }
        String []alarms = acode.split(":");
        if(alarms.length <2){
            return result;
        }
        if (alarms[1].contains(",")) {
            String[] alarmArea = alarms[1].split(",");
            int level = Integer.valueOf(alarmArea[0]);

            result = Constant.ALARM_ICON[level];
        } else {
            int level = Integer.valueOf(alarms[1]);
            Log.i("test","--->>"+Constant.ALARM_ICON[level]);

            result = Constant.ALARM_ICON[level];
        }

        return result;
    }

    /**
     * Resolves the car through the position's car id, so carMap has to hold an entry for every car
     * shown.
     */
    private String getCarNo(int pos){
        String carNO;
        if(isRealTimeAlarm){
            int carId = realTimeAlarm[pos].getCarId();
            carNO = glob.carMap.get(carId).getCarNO();
        }else{
            Position p = alarmsPos.get(pos);
            carNO = glob.carMap.get(p.getCarId()).getCarNO();
        }
        return carNO;
    }
    /**
     * The second colon-separated field of the scode is a numeric index into the car status names;
     * "x:1" shows status 1.
     */
    private String getCarStats(int pos){
       String s;
        if(isRealTimeAlarm){
            s = glob.constant.getCarStatus()[Integer.valueOf(realTimeAlarm[pos].getScode().split(":")[1])];
        }else{
            Position p = alarmsPos.get(pos);
            s = glob.constant.getCarStatus()[Integer.valueOf(p.getScode().split(":")[1])];
        }
        return s;
    }
    private String getAlarmStats(int pos){
       String s ;
        if(isRealTimeAlarm){
            s = displayALarmStats(realTimeAlarm[pos].getAcode());
        }else{
            Position p = alarmsPos.get(pos);
            s = displayALarmStats(p.getAcode());
        }
        return s;
    }
    /**
     * Falls back to the battery drawable when no level could be parsed from the acode.
     */
    private int getIcon(int pos){
        int iconId;
        if(isRealTimeAlarm){
            iconId = getAlarmResImg(realTimeAlarm[pos].getAcode()) ;
        }else{
            Position p = alarmsPos.get(pos);
            iconId = getAlarmResImg(p.getAcode()) ;
        }
        if (iconId == -1) {
            return R.drawable.ic_alarm_batttery;
        }
        return iconId;
    }
    /**
     * Returns the raw gpstime; getView converts it to local time.
     */
    private String getAlarmTime(int pos){
        String gpstime;
        if(isRealTimeAlarm){
            gpstime = realTimeAlarm[pos].getGpstime() ;
        }else{
            Position p = alarmsPos.get(pos);
            gpstime = p.getGpstime();
        }
        return gpstime;
    }
}
