// Small working replacement for the image-preview module's ImagePreviewActivity: a full-screen swipeable pager of the IMAGE_INFO images, views built in code.
package com.norrerix.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Extras: {@link #IMAGE_INFO} (a Serializable List of ImageInfo) and {@link #CURRENT_ITEM} (int).
 * Swipe between images; a tap closes the screen.
 */
public class ImagePreviewActivity extends Activity {

    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private final List<ImageInfo> images = new ArrayList<>();
    private ViewPager pager;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images.addAll(readImages(getIntent() == null ? null : getIntent().getSerializableExtra(IMAGE_INFO)));
        int current = getIntent() == null ? 0 : getIntent().getIntExtra(CURRENT_ITEM, 0);
        if (savedInstanceState != null) {
            current = savedInstanceState.getInt(CURRENT_ITEM, current);
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(16f);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        counter.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams counterParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        root.addView(counter, counterParams);

        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCounter(position);
            }
        });
        if (!images.isEmpty()) {
            current = Math.max(0, Math.min(current, images.size() - 1));
            pager.setCurrentItem(current, false);
        }
        updateCounter(current);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pager != null) {
            outState.putInt(CURRENT_ITEM, pager.getCurrentItem());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** The images shown (test hook). */
    public List<ImageInfo> getImages() {
        return images;
    }

    private void updateCounter(int position) {
        if (images.size() > 1) {
            counter.setVisibility(View.VISIBLE);
            counter.setText((position + 1) + "/" + images.size());
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    static List<ImageInfo> readImages(Serializable extra) {
        List<ImageInfo> result = new ArrayList<>();
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof ImageInfo) {
                    result.add((ImageInfo) item);
                }
            }
        } else if (extra instanceof ImageInfo) {
            result.add((ImageInfo) extra);
        }
        return result;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageInfo info = images.get(position);
            String url = info.getBigImageUrl() != null ? info.getBigImageUrl() : info.getThumbnailUrl();
            ImageConfig.getImageLoader().onDisplayImage(ImagePreviewActivity.this, imageView, url);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
