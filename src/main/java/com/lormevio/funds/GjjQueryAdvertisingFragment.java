/*
 * Shows a banner carousel. It fetches a discover config list and builds one tappable image view
 * per entry. Short lists are padded with repeated copies. The views are served from an adapter
 * that reports Integer.MAX_VALUE pages and maps each position onto the list by modulo. Tapping a
 * banner hands its entry to BannerRouter. onBannerChanged runs after the adapter is set and on
 * every page selection. Leaving the view removes any pending auto-scroll step from the main-thread
 * handler.
 */
package com.lormevio.funds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.data.RequestMsg;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.BannerRouter;
import com.lormevio.utils.ConfigStore;
import com.lormevio.utils.JsonUtils;
import com.lormevio.fundzj.R;
import com.lormevio.nets.HttpClient;
import com.lormevio.nets.ResponseCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GjjQueryAdvertisingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private ViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Number of entries from the server, before padding.
     */
    private int bannerCount;
    /**
     * Bound to the main looper so autoScrollTask changes the pager on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            int index = bannerPager.getCurrentItem();
            // Moving to the next index never runs out, because the adapter reports
            // Integer.MAX_VALUE pages.
            bannerPager.setCurrentItem(index + 1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_gjj_query_advertising, container, false);
        initPager(layout);
        if (shouldLoadData()) {
            loadBanners();
        }
        return layout;
    }

    private void initPager(View layout) {
        bannerPager = (ViewPager) layout.findViewById(R.id.advertising_pager);
        bannerPager.addOnPageChangeListener(this);
    }

    private void loadBanners() {
        String api = AppConfig.getInstance().getDiscoverConfigUrl();
        HttpClient.request(getContext(), api, null, new ResponseCallback() {
            @Override
            public void onResponse(RequestMsg msg) {
                int errcode = msg.getCode();
                // Any failure is swallowed and leaves the pager without an adapter. For example, a
                // missing "results" or "config" object gives a null dereference that ends here.
                try {
                    if (errcode == 1) {
                        JSONArray jsonArray = msg.getResult().optJSONObject("results").optJSONObject("config").optJSONArray("discoverlist");
                        List<GjjHomeEntryItemData> banners = JsonUtils.parseList(jsonArray.toString(), GjjHomeEntryItemData.class);
                        List<View> views = new ArrayList<>();
                        bannerCount = banners.size();
                        for (int i = 0; i < banners.size(); i++) {
                            views.add(createBannerView(banners.get(i)));
                        }
                        // 页面过少时重复添加，以便循环滑动
                        if (views.size() == 1) {
                            views.add(createBannerView(banners.get(0)));
                            views.add(createBannerView(banners.get(0)));
                            views.add(createBannerView(banners.get(0)));
                        } else if (views.size() == 2 || views.size() == 3) {
                            for (int i = 0; i < banners.size(); i++) {
                                views.add(createBannerView(banners.get(i)));
                            }
                        }
                        bannerAdapter = new BannerPagerAdapter(views);
                        bannerPager.setAdapter(bannerAdapter);
                        // Fires the hook once for the first page, because setting the adapter does
                        // not call onPageSelected.
                        onBannerChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private View createBannerView(GjjHomeEntryItemData item) {
        // Inflated with no parent; instantiateItem attaches it later.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.banner_home_item, null);
        SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(R.id.image);
        // 9dp of left padding, converted to pixels for this screen.
        image.setPadding(ConfigStore.dip2px(getContext(), 9.0F), 0, 0, 0);
        String url = item.getImg();
        image.setImageURI(BannerRouter.getImageUri(getContext(), url));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each view captures its own entry, so a tap routes the banner that was built.
                BannerRouter.open(getContext(), getFragmentManager(), item);
            }
        });
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending auto-scroll step from running after the pager's view is gone.
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        onBannerChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Empty hook called after banners load and on each page selection.
     */
    public void onBannerChanged() {
    }

    public class BannerPagerAdapter extends PagerAdapter {
        private List<View> banners;

        public BannerPagerAdapter(List<View> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            // Reports endless paging; instantiateItem folds each position back into the banner
            // list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (banners != null && banners.size() > 0) {
                // Maps the page index onto the list, e.g. position 9 with 4 views gives index 1.
                // The negative check keeps the index in range.
                position = position % banners.size();
                if (position < 0) {
                    position = position + banners.size();
                }
                view = banners.get(position);
                ViewParent vp = view.getParent();
                // A View can have only one parent, and addView throws if it already has one, so
                // the view is first removed from wherever it was shown.
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
            }
            // Returns null when there are no banners.
            return view;
        }

    }
}
