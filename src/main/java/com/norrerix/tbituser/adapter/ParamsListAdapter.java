/*
 * Lists every parameter in Constant.pars, one row each. Each row shows the help text from
 * Constant.parsHelp at the same index and the current vehicle's number from the application
 * object. Rows reuse a cached ViewHolder.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Constant;

public class ParamsListAdapter extends BaseAdapter {

	private Context mContext;
	private MyApplication glob;
	public ParamsListAdapter(Context ctx,MyApplication glob) {
		this.mContext = ctx;
		this.glob = glob;
	}
	
	@Override
	public int getCount() {
		// The row count comes from pars alone, so parsHelp needs at least as many entries.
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
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.params_info, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The image level is reset to 0 on every bind, so a recycled row always shows the same
		// level.
		holder.img.setImageLevel(0);
		// glob.curCar must be set before the list is shown, because every bind reads it.
		holder.carNo.setText("目标车辆: "+glob.curCar.getCarNO());
		holder.params.setText("参数: " +Constant.pars[position]);
		holder.paramsDesc.setText(Constant.parsHelp[position]);
		return convertView;
	}
	
	public class ViewHolder {
		public ImageView img;
		public TextView carNo;
		public TextView params;
		public TextView paramsDesc;
		
		ViewHolder(View view) {
			this.img = (ImageView) view.findViewById(R.id.iv_alarms_level);
			this.carNo = (TextView) view.findViewById(R.id.tv_titleCarNo);
			this.params = (TextView) view.findViewById(R.id.tv_params);
			this.paramsDesc = (TextView) view.findViewById(R.id.tv_paramsDesc);
		}
	}

}
