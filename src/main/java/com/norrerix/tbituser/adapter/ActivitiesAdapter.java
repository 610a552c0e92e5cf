/*
 * Binds a list of TbitActivity records to list rows showing a thumbnail, title, publish time, read
 * count and an unread marker. getView recycles rows through ViewHolder, fills them from the record
 * at that position, then calls isShowPoint, which compares the record's system notice id against
 * the read ids given to the constructor.
 */
package com.norrerix.tbituser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.TbitActivity;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	
	@SuppressWarnings("unused")
	private static final String TAG = ActivitiesAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TbitActivity> mActivities;
	private List<Integer> mReadSysIds;
	private MyApplication glob;

	/**
	 * Both lists are kept by reference, so a caller that changes them must call
	 * notifyDataSetChanged.
	 */
	public ActivitiesAdapter(Context context, List<TbitActivity> tActivities,
			List<Integer> ids) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mActivities = tActivities;
		mReadSysIds = ids;
		glob = (MyApplication) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return mActivities.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activities_item, null);
			holder.iv_thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_thumbnail);
			holder.iv_redPoint = (ImageView) convertView
					.findViewById(R.id.iv_redPoint);
			holder.tv_content_title = (TextView) convertView
					.findViewById(R.id.tv_content_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_read_num = (TextView) convertView
					.findViewById(R.id.tv_read_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail loads asynchronously from the application host joined with the record's
		// image path, scaled to 200 by 150 pixels, with a placeholder until it arrives.
		Picasso.with(mContext)
				.load(glob.tbitPt.getHost() + mActivities.get(position).getImgURL())
				.resize(200, 150).placeholder(R.drawable.test)
				.into(holder.iv_thumbnail);
		L.i(TAG, glob.tbitPt.getHost() + mActivities.get(position).getImgURL());
		holder.tv_content_title.setText(mActivities.get(position).getTitle());
		holder.tv_time.setText(mActivities.get(position).getPublishTime());
		// The read count is appended to a localized label string.
		holder.tv_read_num.setText(mContext
				.getString(R.string.activities_adapter_readCount)
				+ mActivities.get(position).getReadCount());

		isShowPoint(holder.iv_redPoint, position);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_thumbnail;
		ImageView iv_redPoint;
		TextView tv_content_title;
		TextView tv_time;
		TextView tv_read_num;
	}

	/**
	 * Hides the red point when the record's notice id appears in the read ids and shows it
	 * otherwise; both branches set visibility because rows are recycled. With read ids 3 and 7, a
	 * record with id 7 gets INVISIBLE, so it still keeps its space, and an empty read list leaves
	 * every point visible.
	 */
	private void isShowPoint(ImageView imageView, int pos) {
		L.i(TAG, "--isShowPoint " + pos);
		int sysId = mActivities.get(pos).getSystemNoticeId();
		L.i(TAG, "--isShowPoint id " + sysId);
		for (int id : mReadSysIds) {
			if (id == sysId) {
				imageView.setVisibility(View.INVISIBLE);
				return;
			}
		}
		imageView.setVisibility(View.VISIBLE);
	}
}
