/*
 * Shows a street-level panorama at coordinates passed in the intent and titles the screen with the
 * place name the panorama reports. init first makes sure the application holds a BMapManager, then
 * inflates the layout, reads lat and lon, wires the views and starts loading. When loading ends,
 * the listener pulls Rname from the result JSON and hands it to mHandler, which writes it into the
 * title on the main thread. onDestroy releases the panorama view.
 */
package com.norrerix.tbituser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.base.MyApplication;

/**
 * 全景视图
 */
public class PanoramaActivity extends BaseActivity {
	private static final String TAG = PanoramaActivity.class.getSimpleName();

	private PanoramaView mPanoView;

	private ImageView iv_back;

	private TextView tv_title;
	/**
	 * Filled from the "lat" and "lon" extras, with fixed defaults when an extra is absent.
	 */
	private double lat;
	private double lon;

	private void showPanorama() {
		mPanoView.setShowTopoLink(true);
		// Wi-Fi gets the high image level; any other connection gets the middle level.
		if(NetUtils.isWifi(PanoramaActivity.this)){
			mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionHigh);
		}else{
			mPanoView.setPanoramaImageLevel(PanoramaView.ImageDefinition.ImageDefinitionMiddle);
		}

		mPanoView.setPanoramaViewListener(new PanoramaViewListener() {

			@Override
			public void onDescriptionLoadEnd(String json) {

			}

			@Override
			public void onLoadPanoramaBegin() {
				Log.i(TAG, "onLoadPanoramaStart..." );

			}

			@Override
			public void onLoadPanoramaEnd(String json) {
				Log.i(TAG, "onLoadPanoramaEnd : " + json);
				// A missing Rname key yields null from getString, which the emptiness check below
				// filters out along with an empty name.
				String Rname = JSONObject.parseObject(json).getString("Rname");
				Log.i(TAG, "onLoadPanoramaEnd : " + Rname);

				if (!TextUtils.isEmpty(Rname)) {
					// The title change goes through mHandler so the view is updated on the main
					// thread, where the handler was created; the message's what stays at its
					// default and is ignored.
					Message message = Message.obtain();
					message.obj = Rname;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onLoadPanoramaError(String error) {
				Log.i(TAG, "onLoadPanoramaError : " + error);

			}

			@Override
			public void onCustomMarkerClick(String key) {

			}

			@Override
			public void onMessage(String arg0, int arg1) {

			}

		});
		// Longitude comes first in this call, then latitude.
		mPanoView.setPanorama(lon, lat);
	}

	private void initViews() {
		mPanoView = (PanoramaView) findViewById(R.id.panorama);

		iv_back = (ImageView) findViewById(R.id.iv_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title_desc);
		tv_title.setText(getString(R.string.panorama_title));

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	private void initBMapManager() {
		MyApplication app = (MyApplication) getApplication();
		// The manager lives on the application object, so one instance is reused and a new one is
		// created only when none exists yet.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every message is treated as a title, so obj must be non-null.
			tv_title.setText(msg.obj.toString());
		}

	};

	@Override
	protected void init(Bundle savedInstanceState) {
		// Runs before setContentView, so the manager exists before the layout's panorama view is
		// built.
		initBMapManager();
		setContentView(R.layout.activity_panorama);

		Intent intent = getIntent();
		lat = intent.getDoubleExtra("lat", 39.945);
		lon = intent.getDoubleExtra("lon", 116.404);

		initViews();

		showPanorama();
	}

	@Override
	protected void onDestroy() {
		// Releases the panorama view before the activity is torn down.
		mPanoView.destroy();
		super.onDestroy();
	}

	/**
	 * Plain holder whose field names follow the key style of the panorama result JSON, Rname among
	 * them; toString lists every field.
	 */
	class PanoBean {

		String ID;
		String Mode;
		double MoveDir;
		String Rname;
		String Type;
		double X;
		double Y;
		double Z;

		public String getID() {
			return ID;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public String getMode() {
			return Mode;
		}

		public void setMode(String mode) {
			Mode = mode;
		}

		public double getMoveDir() {
			return MoveDir;
		}

		public void setMoveDir(double moveDir) {
			MoveDir = moveDir;
		}

		public String getRname() {
			return Rname;
		}

		public void setRname(String rname) {
			Rname = rname;
		}

		public String getType() {
			return Type;
		}

		public void setType(String type) {
			Type = type;
		}

		public double getZ() {
			return Z;
		}

		public void setZ(double z) {
			Z = z;
		}

		public double getX() {
			return X;
		}

		public void setX(double x) {
			X = x;
		}

		public double getY() {
			return Y;
		}

		public void setY(double y) {
			Y = y;
		}

		@Override
		public String toString() {
			return "PanoBean [ID=" + ID + ", Mode=" + Mode + ", MoveDir=" + MoveDir + ", Rname=" + Rname + ", Type="
					+ Type + ", Z=" + Z + ", X=" + X + ", Y=" + Y + "]";
		}

	}

}
