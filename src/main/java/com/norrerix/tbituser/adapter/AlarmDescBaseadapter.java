/*
 * Shows alarm records as list rows with an alarm icon, the car number, the car's status text, the
 * alarm text and the GPS time. Records come either from a List or from an array, and the
 * isRealTimeAlarm flag passed to the constructor picks which one getCount and every per-row helper
 * read. getView calls one helper per view; the helpers decode the colon-separated status and alarm
 * code strings through index tables in Constant and look car numbers up in the application's
 * carMap.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;

import java.util.List;

public class AlarmDescBaseadapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = AlarmDescBaseadapter.class.getSimpleName();
	private Context mContext;
	private List<Position> alarmsPos;
	private MyApplication glob;
	private Position[] realTimeAlarm;
	private boolean isRealTimeAlarm;
	
	/**
	 * The list is read only when isRealTimeAlarm is false, and the array from the constructor
	 * below only when it is true.
	 */
	public AlarmDescBaseadapter(Context ctx, List<Position> posList, MyApplication glob, boolean isRealTimeAlarm) {
		this.mContext = ctx;
		this.alarmsPos = posList;
		this.glob = glob;
		this.isRealTimeAlarm = isRealTimeAlarm;
	}

	
	public AlarmDescBaseadapter(Context ctx, Position[] posList, MyApplication glob, boolean isRealTimeAlarm) {
		this.mContext = ctx;
		this.realTimeAlarm = posList;
		this.glob = glob;
		this.isRealTimeAlarm = isRealTimeAlarm;
	}
	
	
	@Override
	public int getCount() {
		if (isRealTimeAlarm) {
			return realTimeAlarm == null ? 0 : realTimeAlarm.length;
		} else {
			return alarmsPos == null ? 0 : alarmsPos.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_desc, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource(getIcon(position));
		holder.carNo.setText(getCarNo(position));
		holder.carStats.setText(getCarStats(position));
		holder.alarmStats.setText(getAlarmStats(position));
		holder.alarmTime.setText(getAlarmTime(position));
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView carNo;
		public TextView carStats;
		public TextView alarmStats;
		public TextView alarmTime;

		ViewHolder(final View view) {
			img = (ImageView) view.findViewById(R.id.iv_alarms_level);
			carNo =  (TextView) view.findViewById(R.id.tv_titleCarNo);
			carStats =  (TextView) view.findViewById(R.id.tv_titleCarStats);
			alarmStats =  (TextView) view.findViewById(R.id.tv_alarmStats);
			alarmTime =  (TextView) view.findViewById(R.id.tv_alarmTime);
		}
	}

	/**
	 * Skips the first colon-separated field and turns each later field into alarm text. A plain
	 * number indexes ALARM_ARRAY; a comma list uses its first number as the index: 13 to 18 append
	 * the name followed by the remaining values, 26 appends the name and a bracketed chain of city
	 * names joined by '>', and any other comma code adds nothing. For example "p:3:26,5,-1" gives
	 * ALARM_ARRAY[3], a space, ALARM_ARRAY[26] and "[" + CITY_NAMES[5] + ">未知区域]".
	 */
	private String displayALarmStats(String acode) {
		if (TextUtils.isEmpty(acode)) {
			return "";
		}
		String[] alarms = acode.split(":");
		int len = alarms.length;
		if (len < 2) {
			return "";
		}
		StringBuilder alarmBuilder = new StringBuilder("");
		for (int i = 1; i < len; i++) {
			String code = alarms[i];
			if (code.contains(",")) {
				String[] specialCode = code.split(",");
				// Integer.valueOf throws NumberFormatException on a non-numeric field, and this
				// method does not catch it.
				switch (Integer.valueOf(specialCode[0])) {
				// 13 has no statements of its own and falls through to the shared 14 to 18 branch.
				case 13:
					
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
					alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(specialCode[0])] + " ");
					for (int j = 1; j < specialCode.length; j++) {
						alarmBuilder.append(specialCode[j] + " ");
					}	
					break;
				case 26:
					alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(specialCode[0])] + "[");
					for (int j = 1; j < specialCode.length; j++) {
						int cityCode = Integer.valueOf(specialCode[j]);
						// Both -1 and any index outside CITY_NAMES print the unknown-area text.
						if (cityCode == -1) {
							alarmBuilder.append("未知区域");
						} else {
							try {
								alarmBuilder.append(Constant.CITY_NAMES[cityCode]);
							} catch (Exception e) {
								alarmBuilder.append("未知区域");
							}	
						}
						if (j != specialCode.length - 1) {
							alarmBuilder.append(">");
						} else {
							alarmBuilder.append("]");
						}
					}
					break;

				default:
					break;
				}
			} else {
				alarmBuilder.append(Constant.ALARM_ARRAY[Integer.valueOf(code)] + " ");
			}
		}
		return alarmBuilder.toString();
	}

	/**
	 * Only the first alarm after the prefix picks the icon, through ALARM_ICON; -1 marks an empty
	 * code or one with no alarm field, and getIcon replaces it.
	 */
	private int getAlarmResImg(String acode) {
		if (TextUtils.isEmpty(acode)) {
			return -1;
		}
		String[] alarms = acode.split(":");
		int len = alarms.length;
		if (len < 2) {
			return -1;
		}
		if (alarms[1].contains(",")) {
			String[] alarmArea = alarms[1].split(",");
			return Constant.ALARM_ICON[Integer.valueOf(alarmArea[0])];
		} else {
			return Constant.ALARM_ICON[Integer.valueOf(alarms[1])];
		}
	}

	/**
	 * The car id must be a key in glob.carMap, since the result of get is used directly.
	 */
	private String getCarNo(int pos) {
		String carNO;
		if (isRealTimeAlarm) {
			int carId = realTimeAlarm[pos].getCarId();
			carNO = glob.carMap.get(carId).getCarNO();
		} else {
			Position p = alarmsPos.get(pos);
			carNO = glob.carMap.get(p.getCarId()).getCarNO();
		}
		return carNO;
	}

	/**
	 * Joins the CAR_STATUS entries for each field after the first with commas, so "s:0:2" gives
	 * CAR_STATUS[0] + "," + CAR_STATUS[2]; a bad index adds nothing but its comma is still
	 * written, and a null or single-field code gives an empty string.
	 */
	private String getCarStats(int pos) {
		StringBuilder builder = new StringBuilder("");
		String str;
		if (isRealTimeAlarm) {
			str = realTimeAlarm[pos].getScode();
		} else {
			Position p = alarmsPos.get(pos);
			L.i(TAG, "--getCarStats " + p.getScode());
			str = p.getScode();
		}
		if (str == null) {
			return builder.toString();
		}
		String[] strArray = str.split(":");
		if (strArray.length < 2) {
			return builder.toString();
		}
		for (int i = 1; i < strArray.length; i++) {
			try {
				builder.append(Constant.CAR_STATUS[Integer.valueOf(strArray[i])]);
			} catch (Exception e) {
				e.printStackTrace();
				builder.append("");
			}				
			if (i != strArray.length - 1) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	private String getAlarmStats(int pos) {
		if (isRealTimeAlarm) {
			return displayALarmStats(realTimeAlarm[pos].getAcode());
		} else {
			Position p = alarmsPos.get(pos);
			return displayALarmStats(p.getAcode());
		}
	}

	private int getIcon(int pos) {
		int iconId;
		if (isRealTimeAlarm) {
			iconId = getAlarmResImg(realTimeAlarm[pos].getAcode());
		} else {
			Position p = alarmsPos.get(pos);
			iconId = getAlarmResImg(p.getAcode());
		}
		if (iconId == -1) { // 无alarm code时默认显示电量不足图标
			iconId = R.drawable.ic_alarm_batttery;
		}
		return iconId;	
	}

	private String getAlarmTime(int pos) {
		String gpstime;
		if (isRealTimeAlarm) {
			gpstime = realTimeAlarm[pos].getGpstime();
		} else {
			Position p = alarmsPos.get(pos);
			gpstime = p.getGpstime();
		}
		return gpstime;
	}


	
}
