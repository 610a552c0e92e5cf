package com.norrerix.tbituser.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrerix.tbituser.R;
import com.norrerix.tbituser.Utils.NetUtils;
import com.norrerix.tbituser.Utils.ToastUtils;
import com.norrerix.tbituser.base.BaseActivity;
import com.norrerix.tbituser.fragment.DownloadFragment;
import com.norrerix.tbituser.fragment.OfflineMapFragment;

import java.util.ArrayList;
import java.util.List;

public class OfflineActivity extends BaseActivity implements View.OnClickListener {
	
	 private LinearLayout mProvincesLinearLayout, mDownloadLinearLayout;
	 private TextView mProvincesTabTv, mDownloadTabTv;
	 private ImageView ivBack, mTabLine;
	 private ViewPager mViewPager;
	 private FragmentPagerAdapter mAdapter;
	 private OfflineMapFragment provincesTab;
	 private DownloadFragment downloadTab;
	 private int mCurrentPageIndex;
	 // 分别对应的页面 index
     private final int PROVINCES_INDEX = 0;
     private final int DOWNLOAD_INDEX = 1;
     private int mScreenHalf;
	 
	 static List<Fragment> mDatas;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_offline_map);
		initTabLine();
		 initView();
		 // 网络判断
		 networkCheck();
	}
	
	/**
     * 初始化标签横线以及获取屏幕宽度一半
     */
	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.tab_line);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mScreenHalf = outMetrics.widthPixels / 2;
		ViewGroup.LayoutParams lp = mTabLine.getLayoutParams();
		lp.width = mScreenHalf;
	}

	 private void initView()
	 {
		 ivBack = (ImageView) findViewById(R.id.iv_offline_map_back);
		 mViewPager = (ViewPager) findViewById(R.id.viewpager_goods);
	     mProvincesTabTv = (TextView) findViewById(R.id.tab_tv_provinces);
	     mDownloadTabTv = (TextView) findViewById(R.id.tab_tv_download);
	     
	     mProvincesLinearLayout = (LinearLayout) findViewById(R.id.ll_provinces);
	     mDownloadLinearLayout = (LinearLayout) findViewById(R.id.ll_download);
	     mProvincesLinearLayout.setOnClickListener(this);
	     mDownloadLinearLayout.setOnClickListener(this);
	     ivBack.setOnClickListener(this);
	     
	     mDatas = new ArrayList<Fragment>();
	     provincesTab = new OfflineMapFragment();
	     downloadTab = new DownloadFragment();
	     
	     mDatas.add(provincesTab);
	     mDatas.add(downloadTab);
	     
	     mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

	    	 @Override
	    	 public Fragment getItem(int position)
	    	 {
	    		 return mDatas.get(position);
	    	 }

	    	 @Override
	    	 public int getCount()
	    	 {
	    		 return mDatas.size();
	    	 }

	    	 @Override
	    	 public Object instantiateItem(ViewGroup container, int position)
	    	 {
	    		 Object item = super.instantiateItem(container, position);
	    		 if (position == PROVINCES_INDEX) {
	    			 provincesTab = (OfflineMapFragment) item;
	    		 } else if (position == DOWNLOAD_INDEX) {
	    			 downloadTab = (DownloadFragment) item;
	    		 }
	    		 mDatas.set(position, (Fragment) item);
	    		 return item;
	    	 }
	     };
	     
	     mViewPager.setAdapter(mAdapter);
	     // 当滑动页面的时候，标志线条的变化
	     mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
				lp.leftMargin = (int) (mScreenHalf * positionOffset + mScreenHalf * position);
				mTabLine.setLayoutParams(lp);
				
			}
			
			@Override
			public void onPageSelected(int position) {
				resetTextColor();
                switch (position) {
                case PROVINCES_INDEX:
                	setChoosedTextColor(mProvincesTabTv);
                	break;
                case DOWNLOAD_INDEX:
                	downloadTab.setUpdateElements(provincesTab.getDownloadLists());
                	setChoosedTextColor(mDownloadTabTv);
                    break;
                default:
                	break;
                }
                mCurrentPageIndex = position;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	 }
	 
	 private void networkCheck() {
		 if (!NetUtils.isConnected(this))
			 ToastUtils.showToast(this, getString(R.string.offline_map_network_disconnected));
	 }
	 
	 public OfflineMapFragment getProvincesTab() {
	     return provincesTab;
	 }

	 public DownloadFragment getDownloadTab() {
	     return downloadTab;
	 }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_offline_map_back:
			finish();
			break;
		case R.id.ll_provinces:
			toProvincesTab();
			break;
		case R.id.ll_download:
			toDownloadTab();
			break;
		default:
			break;
		}
		
	}
	
	 public void toDownloadTab() {
		 if (mCurrentPageIndex == PROVINCES_INDEX) {
			 resetTextColor();
	         setChoosedTextColor(mDownloadTabTv);
	         mViewPager.setCurrentItem(DOWNLOAD_INDEX);
	         mCurrentPageIndex = DOWNLOAD_INDEX;
	     }
	 }

	 public void toProvincesTab() {
		 if (mCurrentPageIndex == DOWNLOAD_INDEX) {
			 resetTextColor();
	         setChoosedTextColor(mProvincesTabTv);
	         mViewPager.setCurrentItem(PROVINCES_INDEX);
	         mCurrentPageIndex = PROVINCES_INDEX;
	     }
	 }

	 /**
	  * 重置为白色
	  */
	 private void resetTextColor() {
		 mProvincesTabTv.setTextColor(0xffffffff);
	     mDownloadTabTv.setTextColor(0xffffffff);
	 }

	 /**
	 * 被选中的改变颜色
	 */
	 private void setChoosedTextColor(TextView textView) {
		 textView.setTextColor(Color.parseColor("#ff007cc3"));//rgb(0, 124, 195)
	 }
}
