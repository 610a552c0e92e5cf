/*
 * Lists stored positions from glob.history and fills in their street addresses lazily, only for
 * the rows visible when scrolling stops. The list adapter reads mPoints together with a parallel
 * mAddr array that starts with a loading placeholder per row. Scroll callbacks record the visible
 * range and start an AddressRunnable thread for it. That thread fetches addresses through
 * glob.tbitPt and posts each one to mHandler, which writes it into mAddr and refreshes the
 * adapter. The shared isThreadRun flag stops running lookups when scrolling resumes or the
 * activity is destroyed.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.L;
import com.norrerix.tbituser.adapter.GeoDetailAdapter;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.bean.Position;

import java.util.ArrayList;
import java.util.List;

public class GeoDetailActivity extends BaseActivity {
    private static final String TAG = GeoDetailActivity.class.getSimpleName();
    private ImageView back;
    private ListView lv_geoDetail;
    private List<Position> mPoints = new ArrayList<Position>();
    private GeoDetailAdapter mAdapter;
    private Button btn_top;
    private String[] mAddr;
    /**
     * Visible range as a half-open span from firstItem up to but excluding lastItem, updated on
     * every onScroll.
     */
    private int firstItem;
    private int lastItem;
    /**
     * Lets the first lookup start as soon as the list has laid out rows, without waiting for the
     * user to scroll.
     */
    private boolean isFirstCome = true;
    private boolean isThreadRun;
    private boolean showCellID;
    public static final String LOCATION_TYPE = "LOCATION_TYPE";

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_geo_detail);
        // Without the extra, the field's default of false is kept, so only pointed positions are
        // listed.
        showCellID = getIntent().getBooleanExtra(LOCATION_TYPE, showCellID);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        isThreadRun = false;
        super.onDestroy();
    }

    private void initData() {
        mPoints.clear();
        // When true, every history entry is listed; otherwise only those whose getPointed() is 1.
        if (showCellID) {
            for (Position p : glob.history) {
                mPoints.add(p);
            }
        } else {
            for (Position p : glob.history) {
                System.out.println("--->>" + p.getPointed());
                if (p.getPointed() == 1) {
                    mPoints.add(p);
                }
            }
        }
        // Same length and order as mPoints, so one row index addresses both. The placeholder text
        // marks rows whose address is still to be fetched.
        mAddr = new String[mPoints.size()];
        for (int index = 0; index < mAddr.length; index++) {
            mAddr[index] = getString(R.string.geo_detail_addr_loading);
        }
        L.i(TAG, "--initData " + mPoints.toString());
        mAdapter = new GeoDetailAdapter(this, mPoints, mAddr);
        lv_geoDetail.setAdapter(mAdapter);
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.iv__back);
        lv_geoDetail = (ListView) findViewById(R.id.lv_detail);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_top = (Button) findViewById(R.id.btn_top);
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lv_geoDetail.smoothScrollToPositionFromTop(0, 0);
            }
        });

        lv_geoDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                L.i(TAG, "--lv_geoDetail scrollState" + scrollState);

                // Idle starts a lookup for the current visible range; any other state clears the
                // flag so running lookups stop at their next row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isThreadRun = true;
                    new Thread(new AddressRunnable(firstItem, lastItem)).start();
                } else {
                    isThreadRun = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                L.i(TAG, "--lv_geoDetail first" + firstVisibleItem + " visible count " + visibleItemCount + " total count " + totalItemCount);
                firstItem = firstVisibleItem;
                // For example, firstVisibleItem 5 with 4 visible gives lastItem 9, covering rows 5
                // to 8.
                lastItem = firstVisibleItem + visibleItemCount;
                // visibleItemCount is 0 before layout, so this waits for real rows.
                if (isFirstCome && visibleItemCount != 0) {
                    isFirstCome = false;
                    isThreadRun = true;
                    new Thread(new AddressRunnable(firstItem, lastItem)).start();
                }
            }
        });
    }

    class AddressRunnable implements Runnable {
        int start;
        int end;

        public AddressRunnable(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            // Exits early once isThreadRun goes false. Rows that already hold an address are
            // skipped with no request and no pause.
            while (start < end && isThreadRun) {
                L.i(TAG, "--lv_geo AddressRunnable");
                if (mAddr[start].equals(getString(R.string.geo_detail_addr_loading))) {
                    String address = glob.tbitPt.getAddress(String.valueOf(mPoints.get(start).getLo()), String.valueOf(mPoints.get(start).getLa()));
                    Message msg = Message.obtain();
                    msg.what = 1002;
                    msg.arg1 = start;
                    msg.obj = address;
                    mHandler.sendMessage(msg);
                    // Spaces consecutive address requests 100 ms apart.
                    SystemClock.sleep(100);
                }
                start++;
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    // A null or empty address leaves the placeholder in place, so that row is
                    // fetched again on the next idle pass over it.
                    if (msg.obj != null) {
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            mAddr[msg.arg1] = msg.obj.toString();
                            L.i(TAG, "--lv_geo addr " + msg.arg1 + " " + msg.obj.toString());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
            }
        }
    };

}
