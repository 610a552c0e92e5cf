/*
 * Shows one row per Position and pairs it with the address string at the same index of a parallel
 * array. getView fills eleven labelled text views held in a ViewHolder that is cached on the row.
 * Three private helpers turn encoded fields into text: getCarStatus maps colon-separated indices
 * through Constant.CAR_STATUS, displayALarmStats maps an alarm code through Constant.ALARM_ARRAY,
 * and getMyDirection maps a heading in degrees to a compass label.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.DateUtils;
import com.norrerix.tbituser.bean.Constant;
import com.norrerix.tbituser.bean.Position;

import java.util.List;

public class GeoDetailAdapter extends BaseAdapter {

	private final static String TAG = GeoDetailAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<Position> mPoints;
	/**
	 * Read by row position, so it must have at least as many entries as mPoints.
	 */
	private String[] mAddr;
	
	public GeoDetailAdapter(Context ctx, List<Position> points, String[] addr) {
		mInflater = LayoutInflater.from(ctx);
		mPoints = points;
		mAddr = addr;
	}
	
	@Override
	public int getCount() {
		return mPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return mPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个viewHolder
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.geo_detail_item, null);
			holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
			holder.tv_gpsTime = (TextView) convertView
					.findViewById(R.id.tv_gpsTime);
			holder.tv_parkingTime = (TextView) convertView
					.findViewById(R.id.tv_pakingTime);
			holder.tv_lo = (TextView) convertView.findViewById(R.id.tv_lo);
			holder.tv_la = (TextView) convertView.findViewById(R.id.tv_la);
			holder.tv_scode = (TextView) convertView
					.findViewById(R.id.tv_scode);
			holder.tv_acode = (TextView) convertView
					.findViewById(R.id.tv_acode);
			holder.tv_pointed = (TextView) convertView
					.findViewById(R.id.tv_pointed);
			holder.tv_direction = (TextView) convertView
					.findViewById(R.id.tv_direction);
			holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row numbers are one-based: position 0 shows 1.
		holder.tv_no.setText(""+(position+1));
		holder.tv_gpsTime.setText("GPS定位时间:"
				+ mPoints.get(position).getGpstime());
		// stopTime must be a decimal integer string, since Long.valueOf parses it before
		// DateUtils.getTimeDiff formats it.
		holder.tv_parkingTime.setText("停车时长:"
				+ DateUtils.getTimeDiff(Long.valueOf(mPoints.get(position).getStopTime())));
		holder.tv_lo.setText("经度:"+mPoints.get(position).getLo());
		holder.tv_la.setText("纬度:"+mPoints.get(position).getLa());
		holder.tv_scode.setText("车辆状态:"+getCarStatus(position));
		holder.tv_acode.setText("告警状态:"+displayALarmStats(mPoints.get(position).getAcode()));
		// A pointed value of 1 gets the satellite label. Every other value gets the cell label.
		holder.tv_pointed.setText("定位方式:"+ (mPoints.get(position).getPointed() == 1 ? "卫星定位" : "小区定位"));
		holder.tv_direction.setText("方向:"+getMyDirection(mPoints.get(position).getDirection()));
		holder.tv_speed.setText("速度:"+mPoints.get(position).getSpeed()+"km/h");
		holder.tv_addr.setText("地址:"+mAddr[position]);

		return convertView;
	}
	
	

	/**
	 * The first colon-separated field is skipped. Each later field is an index into
	 * Constant.CAR_STATUS, and the labels are joined with no separator, so "x:2:5" gives
	 * CAR_STATUS[2] followed by CAR_STATUS[5]. A field that is not a number, or is out of range,
	 * is logged and adds nothing. A status with no colon gives an empty string.
	 */
	private String getCarStatus(int pos) {
		String carStatus = "";
		StringBuilder status = new StringBuilder("");
		carStatus = mPoints.get(pos).getScode();
		String[] ss = carStatus.split(":");
		for(int i = 1; i < ss.length; i++) {
			try {
				int index = Integer.valueOf(ss[i]);
				status.append(Constant.CAR_STATUS[index]);
			}catch(Exception e) {
				e.printStackTrace();
				status.append("");
			}
		}
		return status.toString();
	}

	/**
	 * Exactly 0, 90, 180, 270 and 360 get a cardinal label. Values strictly between them get the
	 * label of their quadrant, so 45 gives north-east and 200 gives south-west. Values below 0 or
	 * above 360 return an empty string.
	 */
	private String getMyDirection(int direction) {
		String dirStr = "";
		if (direction > 0 && direction < 90) {
			dirStr = "东北";
		} else if (direction > 90 && direction < 180) {
			dirStr = "东南";
		} else if (direction > 180 && direction < 270) {
			dirStr = "西南";
		} else if (direction > 270 && direction < 360) {
			dirStr = "西北";
		} else if (direction == 0 || direction == 360) {
			dirStr = "正北";
		} else if (direction == 90) {
			dirStr = "正东";
		} else if (direction == 180) {
			dirStr = "正南";
		} else if (direction == 270) {
			dirStr = "正西";
		}
		return dirStr;
	}
	
	/**
	 * Returns empty for an empty acode or one with no colon. Otherwise only the second
	 * colon-separated field is used: "a:3" gives ALARM_ARRAY[3], and "a:3,7" gives ALARM_ARRAY[3]
	 * + ":7". A non-numeric index throws NumberFormatException to the caller.
	 */
	private String displayALarmStats(String acode) {
		String result = "";
		if (TextUtils.isEmpty(acode)) {
			return result;
		}
		String[] as = acode.split(":");
		if (as.length < 2) {
			return result;
		}

		if (as[1].contains(",")) {
			String[] tmp = as[1].split(",");
			result = Constant.ALARM_ARRAY[Integer.valueOf(tmp[0])] + ":"
					+ tmp[1];
		} else {
			result = Constant.ALARM_ARRAY[Integer.valueOf(as[1])];
		}
		return result;
	}

	class ViewHolder {
		TextView tv_no;
		TextView tv_gpsTime;
		TextView tv_parkingTime;
		TextView tv_lo;
		TextView tv_la;
		TextView tv_scode;
		TextView tv_acode;
		TextView tv_pointed;
		TextView tv_direction;
		TextView tv_speed;
		TextView tv_addr;
	}

}
