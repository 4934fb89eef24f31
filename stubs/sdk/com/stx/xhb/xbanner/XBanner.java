/* Stand-in for the XBanner library (not served): shows one page at a time, inflated from the given layout and filled by the loader callback; clicks go to the item-click listener; auto play every 5 s. */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page at a time, and pages change only by auto play. There is no swiping or page
 * indicator here, unlike the library, which pages through a ViewPager. Each page is filled through
 * the adapter the first time it is shown after loadImage.
 */
public class XBanner extends RelativeLayout {

    private static final int AUTO_PLAY_INTERVAL = 5000;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final List<Object> models = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final List<Boolean> loaded = new ArrayList<>();
    private int currentItem;
    private boolean autoPlayAble = true;
    private boolean playing;
    private XBannerAdapter adapter;
    private OnItemClickListener onItemClickListener;

    private final Runnable loadCurrent = new Runnable() {
        @Override
        public void run() {
            loadPage(currentItem);
        }
    };

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (!playing || pages.size() < 2) {
                return;
            }
            showPage((currentItem + 1) % pages.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBannerData(int layoutResId, List<? extends SimpleBannerInfo> models) {
        stopAutoPlay();
        removeAllViews();
        this.models.clear();
        this.models.addAll(models);
        pages.clear();
        loaded.clear();
        currentItem = 0;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < models.size(); i++) {
            final int position = i;
            final View page = inflater.inflate(layoutResId, this, false);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(XBanner.this, XBanner.this.models.get(position), page, position);
                    }
                }
            });
            pages.add(page);
            loaded.add(false);
        }
        if (!pages.isEmpty()) {
            showPage(0);
        }
        startAutoPlay();
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < loaded.size(); i++) {
            loaded.set(i, false);
        }
        removeCallbacks(loadCurrent);
        post(loadCurrent);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (!autoPlayAble) {
            stopAutoPlay();
        }
    }

    public void startAutoPlay() {
        if (!autoPlayAble || playing || pages.size() < 2) {
            return;
        }
        playing = true;
        postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        playing = false;
        removeCallbacks(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void showPage(int position) {
        currentItem = position;
        removeAllViews();
        addView(pages.get(position));
        removeCallbacks(loadCurrent);
        post(loadCurrent);
    }

    private void loadPage(int position) {
        if (adapter == null || position >= pages.size() || loaded.get(position)) {
            return;
        }
        loaded.set(position, true);
        adapter.loadBanner(this, models.get(position), pages.get(position), position);
    }
}
