/*
 * Lists the fare strings passed in the "telFare" string-array extra through FareAdapter, with a
 * back button that finishes the screen.
 */
package com.norrerix.tbituser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.adapter.FareAdapter;
import com.norrerix.tbituser.base.BaseActivity;

public class FareDetailActivity extends BaseActivity {

    private static final String TAG =FareDetailActivity.class.getSimpleName() ;
    private ListView mListview;
    private String [] items;
    private FareAdapter mAdapter;
    private ImageView iv_back;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fare_detail);
        mListview = (ListView) findViewById(R.id.lv_fares);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The array comes from the caller's intent; Android returns null for this call when the
        // extra is absent, and that value goes straight to the adapter.
        items = getIntent().getStringArrayExtra("telFare");

        mAdapter = new FareAdapter(items, this);
        mListview.setAdapter(mAdapter);
    }
}
