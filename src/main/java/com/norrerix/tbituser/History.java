/*
 * Shows a stored track on a Google map and replays it step by step. onCreate turns the shared
 * application's history array into LatLng points, draws the whole route with start and end
 * markers, and wires the buttons and seek bar. Play posts a Runnable that sends message 2 to the
 * main-thread handler every rate milliseconds. Each message draws one segment, moves the camera,
 * shows a rotated direction marker and advances index until the last point. Tapping the start or
 * end marker runs an AddressThread, whose result comes back as message 1 and is shown as a toast.
 */
package com.norrerix.tbituser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.norrerix.tbituser.base.MyApplication;
import com.norrerix.tbituser.bean.Position;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class History extends FragmentActivity {

	private MyApplication glob;
	private GoogleMap mMap;

	/**
	 * One entry per glob.history element, in the same order, so points.get(i) and glob.history[i]
	 * describe the same fix.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private ImageButton ImageButtonHistoryPlay,ImageButtonHistoryStop,ImageButtonBack;
	private Marker startMarker, endMarker, directionMarker;
	private Handler handler;
	private Runnable historyPlay = null;
	/**
	 * Delay in milliseconds between playback steps, set from the seek bar as |progress - 3000|;
	 * progress 2500 gives 500 ms, so a higher progress plays faster.
	 */
	private int rate = 1000;
	/**
	 * Index of the point the next step draws to; each step draws the segment from index-1 to
	 * index. It starts at 1 and stays at points.size()-1 once playback reaches the end.
	 */
	private int index = 1;
	private SeekBar playRate;
	/**
	 * Reused by addDirection; setRotate replaces any earlier rotation, so no state carries over
	 * between calls.
	 */
	private Matrix matrix = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.history);
		FragmentManager myFM = getSupportFragmentManager();
		SupportMapFragment mapFragment = (SupportMapFragment) myFM.findFragmentById(R.id.map);
		mMap = mapFragment.getMap();

		glob = (MyApplication) getApplicationContext();

		// Each Position holds two coordinate pairs. The vectorOn preference picks getLa/getLo,
		// otherwise getLat/getLng, while the marker-click lookups always use getLa/getLo.
		for (Position p : glob.history) {
			if (glob.sp.getBoolean("vectorOn", false) == true) {
				points.add(new LatLng(p.getLa(), p.getLo()));
			} else {
				points.add(new LatLng(p.getLat(), p.getLng()));
			}

		}

		if (glob.sp.getBoolean("vectorOn", false) == true) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} 

		ImageButtonBack = (ImageButton) this.findViewById(R.id.ImageButtonBack);
		ImageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				History.this.finish();
			}
		});

		ImageButtonHistoryPlay = (ImageButton) this.findViewById(R.id.ImageButtonHistoryPlay);
		ImageButtonHistoryPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButtonHistoryPlay.setVisibility(View.GONE);
				ImageButtonHistoryStop.setVisibility(View.VISIBLE);
				// Restarts from the beginning when playback has not advanced or has finished;
				// clear() removes the full route and markers so they are redrawn segment by
				// segment. After a Stop midway, index and the drawn segments are kept and playback
				// resumes.
				if (index == 1 || index == points.size() - 1) {
					index = 1;
					mMap.clear();
					playRate.setVisibility(View.VISIBLE);
				}
				historyPlay = new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						// The handler handles the message only after run returns, so this check
						// sees index before the step's increment. With 4 points the steps are
						// index 1, 2 and 3, and the third run does not repost, giving exactly
						// size-1 steps.
						if (index < points.size() - 1) {
							handler.postDelayed(this, rate);
						}
					}
				};
				handler.post(historyPlay);
			}
		});

		ImageButtonHistoryStop = (ImageButton) this.findViewById(R.id.ImageButtonHistoryStop);
		ImageButtonHistoryStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageButtonHistoryStop.setVisibility(View.GONE);
				ImageButtonHistoryPlay.setVisibility(View.VISIBLE);
				// Only the Runnable from the latest Play click is cancelled; each Play builds a
				// new one.
				handler.removeCallbacks(historyPlay);
			}
		});

		playRate = (SeekBar) this.findViewById(R.id.playRate);
		playRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				rate = Math.abs(progress - 3000);
			}
		});

		mMap.addPolyline(new PolylineOptions().addAll(points).width(6).color(Color.GREEN).geodesic(true));
		addStartPoint();
		addEndPoint();

		// Created in onCreate, so it handles messages on the main thread and may touch the map and
		// views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String address = msg.getData().getString("address");
					Toast.makeText(History.this, address, Toast.LENGTH_LONG).show();
					
				}else if (msg.what == 2) {
					// The first step restores the start marker removed by clear(). Later steps
					// remove the previous step's direction marker, and the last step adds the end
					// marker and resets the controls.
					if (index == 1) {
						addStartPoint();
					} else {
						directionMarker.remove();
						if (index == points.size() - 1) {
							addEndPoint();
							playRate.setVisibility(View.GONE);
							ImageButtonHistoryPlay.setVisibility(View.VISIBLE);
							ImageButtonHistoryStop.setVisibility(View.GONE);
						}
					}
					mMap.addPolyline(new PolylineOptions().add(points.get(index - 1), points.get(index)).width(6)
							.color(Color.GREEN).geodesic(true));
					// Intermediate points get a direction marker from the matching history entry;
					// the last point gets the end marker instead.
					if (index < points.size() - 1) {
						addDirection(glob.history[index].getDirection(), points.get(index).latitude, points.get(index).longitude);
					}
					mMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(index)));
					// index is not advanced past the last point, so the next Play click matches
					// the size-1 condition and restarts.
					if (index < points.size() - 1) {
						index++;
					}
				}
			}
		};

		if (glob.sp.getBoolean("mapOn", false) == true) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (marker.equals(startMarker)) {
					// The address lookup runs on its own thread, and only its result is posted
					// back to the handler.
					new AddressThread(glob.history[0].getLa(), glob.history[0].getLo()).start();
				} else if (marker.equals(endMarker)) {
					new AddressThread(glob.history[glob.history.length-1].getLa(), glob.history[glob.history.length-1].getLo()).start();
				}
				return false;			
			}
		});		
		
		mMap.moveCamera(CameraUpdateFactory.zoomTo(15));   //设置地图显示比例尺
		mMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0))); //设置地图中心点		
	}

	/**
	 * Consumes back, which finishes only on its first, non-repeated press. Other keys reach
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy(){
		// Cancels any pending playback step so no message 2 is sent after the screen is destroyed.
		this.handler.removeCallbacks(historyPlay);
		// Drops the track held on the shared application object once this screen is gone for good;
		// a screen recreated after a configuration change reads it again.
		if (isFinishing()) glob.history=null;
		super.onDestroy();
	}

	/**
	 * Keeps the marker in startMarker so marker clicks can be matched against it.
	 */
	public void addStartPoint() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.start);
		startMarker = mMap.addMarker(new MarkerOptions().position(points.get(0)).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
	}

	public void addEndPoint() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.end);
		endMarker = mMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
	}
	/**
	 * Rotates the icon by direction degrees and anchors it at its centre, so it turns about the
	 * point. It overwrites directionMarker, which is why the handler removes the previous one
	 * first.
	 */
	public void addDirection(int direction,double la,double lo){
		matrix.setRotate(direction);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.history_direction);
		bmp = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix, true);
		directionMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(la,lo)).icon(BitmapDescriptorFactory.fromBitmap(bmp)).anchor(0.5f,0.5f));
	}
	/**
	 * Holds one coordinate pair and sends its looked-up address to the handler as message 1.
	 */
	class AddressThread extends Thread {
		private double la, lo;

		public AddressThread(double la, double lo) {
			this.la = la;
			this.lo = lo;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			Bundle bundle = new Bundle();
			// getAddress receives longitude first, then latitude.
			bundle.putString("address", glob.tbitPt.getAddress(String.valueOf(lo), String.valueOf(la)));

			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
