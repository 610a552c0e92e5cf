/*
 * Lists the query parameters in Constant.pars for the currently selected car, one row per
 * parameter. Each row pairs a parameter with the help text at the same index of
 * glob.constant.getParsHelp(), so that array must be at least as long as pars.
 */
package com.zalterio.www.gpsuser18_n.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.zalterio.www.gpsuser18_n.base.MyApplication;
import com.zalterio.www.gpsuser18_n.bean.Constant;

/**
 * 查询参数
 */
public class ParamsListAdapter extends BaseAdapter {

    private Context mContext;
    private MyApplication glob;

    public ParamsListAdapter(Context ctx, MyApplication glob) {
		this.mContext = ctx;
        this.glob = glob;
	}

	@Override
	public int getCount() {
		return Constant.pars.length;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.params_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Resets the image level on every bind, recycled rows included.
        holder.img.setImageLevel(0);
		// Every row repeats the selected car's number from glob.curCar, which must be set before
		// the list is shown.
		holder.carNo.setText(mContext.getString(R.string.query_monitor_car)+glob.curCar.getCarNO());

		holder.params.setText(mContext.getString(R.string.query_parameter)+Constant.pars[position]);
		holder.paramsDesc.setText(glob.constant.getParsHelp()[position]);

		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public TextView carNo;
		public TextView params;
		public TextView paramsDesc;

		ViewHolder(View view) {
			img = view.findViewById(R.id.iv_alarms_level);
			carNo = view.findViewById(R.id.tv_titleCarNo);
			params = view.findViewById(R.id.tv_params);
			paramsDesc = view.findViewById(R.id.tv_paramsDesc);
		}
	}

}
