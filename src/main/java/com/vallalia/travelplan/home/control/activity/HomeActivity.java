/*
 * Runs the home screen: two HomePageView pages alternate in an endlessly paging ViewPager, filled
 * with city and ad models that two delegates load. onCreate configures the global image loader,
 * starts both loads, plays background music if enabled, uploads statistics and builds the pager.
 * Each load callback stores its model and calls refreshData, which pushes both models into both
 * pages; onResume does the same. onPageSelected only flags a page turn, and the next onKeyUp moves
 * focus on the new page to the partner of the view focused before, tracked in pageChangeCase.
 */
package com.vallalia.travelplan.home.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.vallalia.travelplan.book.util.Releasable;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.home.adapter.HomePagerAdapter;
import com.vallalia.travelplan.home.delegate.dc.AdDelegateDC;
import com.vallalia.travelplan.home.delegate.dc.CityDelegateDC;
import com.vallalia.travelplan.home.delegate.dc.StatisticsDelegateDC;
import com.vallalia.travelplan.home.model.bean.AdModel;
import com.vallalia.travelplan.home.model.bean.BgMusicPlayer;
import com.vallalia.travelplan.home.model.bean.BgMusicSettings;
import com.vallalia.travelplan.home.model.bean.CityModel;
import com.vallalia.travelplan.home.view.HomePageView;
import com.vallalia.travelplan.myinfo.control.activity.SettingActivity;
import com.vallalia.travelplan.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, Releasable {

    private ViewPager pager;
    private HomePageView page1, page2;

    private StatisticsDelegateDC statisticsDelegateDC;
    /**
     * Null until the city load finishes; refreshData passes it on as it stands, as it does
     * adModel.
     */
    CityModel cityModel;
    AdModel adModel;

    /**
     * Both pages get the same two models; the third argument is 0 for the first page and 1 for the
     * second.
     */
    final void refreshData() {
        page1.setData(cityModel, adModel, 0);
        page2.setData(cityModel, adModel, 1);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; the cancel button only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.home_exit_title))
                .setMessage(getResources().getString(R.string.home_exit_msg))
                .setNegativeButton(R.string.home_cancel, new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.home_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Normal back handling finishes the activity, then System.exit(0) ends the
                        // whole process instead of leaving it alive.
                        HomeActivity.super.onBackPressed();
                        System.exit(0);
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Only the settings button is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.settingImageButton:
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
        }
    }

    private ImageView settingImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first, ahead of super.onCreate and the two load tasks started below.
        CacheLoadTask.permitAllThreads();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        // Defaults for every display request: images are cached in memory and on disk, downsampled
        // by powers of two, and decoded as RGB_565, 2 bytes per pixel instead of ARGB_8888's 4.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();

        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // Memory-cached bitmaps are capped at 480x800, and disk copies are re-encoded as JPEG at
        // quality 75 within the same bounds. Five download threads take tasks in FIFO order, and
        // disk files in the app cache directory are named by the URL's hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null).threadPoolSize(5)
                .threadPriority(4)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100).discCacheFileNameGenerator(
                new HashCodeFileNameGenerator()).imageDownloader(
                new BaseImageDownloader(getApplicationContext()))
                .imageDecoder(
                        new BaseImageDecoder(false)).defaultDisplayImageOptions(defaultOptions).writeDebugLogs()
                .build();
        // ImageLoader is a process-wide singleton, so this configuration serves every later image
        // request, including those made by the home pages.
        ImageLoader.getInstance().init(config);

        settingImageButton = (ImageView) findViewById(R.id.settingImageButton);
        settingImageButton.setOnClickListener(this);
         AdDelegateDC adDelegate = new AdDelegateDC(this);
         // On finish, the loaded model is stored and both pages are redrawn; cancel and failure do
         // nothing, leaving adModel unchanged and null if it never loaded.
         adDelegate.setNetworkDelegateInterface(new LoadCallback() {
            @Override
            public final void onLoadCancel(Context context,
                    CacheLoadTask loadTask) {
            }
            @Override
            public final void onLoadFailed(Context context, CacheLoadTask loadTask) {
            }
            @Override
            public final boolean onLoadFileExisting(Context context, CacheLoadTask loadTask) {
                return false;
            }
            @Override
            public final void onLoadFinish(Context context, CacheLoadTask loadTask) {
                adModel = adDelegate.get();
                refreshData();
            }
        });
        // The pages built further down get whatever adModel holds at that moment; the callback
        // fills them in once the load finishes.
        adDelegate.execute(new Integer[]{4, 4});
         CityDelegateDC cityDelegate = new CityDelegateDC(this);
         // Works like the ad callback, but for cityModel.
         cityDelegate.setNetworkDelegateInterface(new LoadCallback() {
            @Override
            public final void onLoadCancel(Context context,
                    CacheLoadTask loadTask) {
            }
            @Override
            public final void onLoadFailed(Context context, CacheLoadTask loadTask) {
            }
            @Override
            public final boolean onLoadFileExisting(Context context, CacheLoadTask loadTask) {
                return false;
            }
            @Override
            public final void onLoadFinish(Context context, CacheLoadTask loadTask) {
                cityModel = cityDelegate.get();
                refreshData();
            }
        });
        cityDelegate.execute(new Integer[]{6});
        
        // 背景音乐
        BgMusicPlayer musicPlayer = BgMusicPlayer.getInstance();
        musicPlayer.init(getApplicationContext());
        if (BgMusicSettings.isBgMusicEnabled(this)) {
            // Music plays only when the setting is on; onDestroy releases the player either way.
            musicPlayer.play();
        }

        //统计
        statisticsDelegateDC = new StatisticsDelegateDC(getApplicationContext());
        // Each creation of the activity triggers one upload; onDestroy releases the delegate and
        // clears the field.
        statisticsDelegateDC.upload();
        page1 = new HomePageView(this);
        page2 = new HomePageView(this);
        // The pages themselves do not take focus, so setChildFocus places focus on their children.
        page1.setFocusable(false);
        page2.setFocusable(false);
        // Both models may still be null here because the loads were only just started.
        page1.setData(cityModel, adModel, 0);
        page2.setData(cityModel, adModel, 1);        
        pager = (ViewPager) findViewById(R.id.viewpager);
        List views = new ArrayList();
        views.add(page1);
        views.add(page2);
        HomePagerAdapter adapter = new HomePagerAdapter(views);
        // The pages are attached before the adapter is set, so the adapter's own addView calls on
        // them throw and are swallowed there.
        pager.addView(page1);
        pager.addView(page2);
        pager.setAdapter(adapter);
        // 10000 % 2 = 0, so the pager opens on page1, with thousands of items available on either
        // side.
        pager.setCurrentItem(10000);// 无限循环
        pager.setOnPageChangeListener(this);
        // Initial focus is city_1 on page1, and pageChangeCase 2 matches it, so the first page
        // turn moves focus to city_2.
        page1.setChildFocus(R.id.city_1);
        pageChangeCase = 2;
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate started; the statistics field is nulled after release.
        BgMusicPlayer.getInstance().release();
        if (statisticsDelegateDC != null) {
            statisticsDelegateDC.release();
            statisticsDelegateDC = null;
        }
        super.onDestroy();
    }

    /**
     * Target after the next page turn: case 0 is city_1, 1 is ad_1, 2 is city_2, 3 is city_3. It
     * is set from the view focused before the turn.
     */
    private int pageChangeCase = 0;
    /**
     * Set by onPageSelected and cleared by the next onKeyUp.
     */
    private boolean pageChanged = false;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Focus is not moved here; the next key release does it, using pageChangeCase.
        pageChanged = true;
        page1.clearSelection();
        page2.clearSelection();
    }

    /**
     * 翻页后移动焦点，否则将当前焦点视图标记为选中
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isUp = super.onKeyUp(keyCode, event);
        if (pageChanged) {
            // Views pair up across a turn: city_1 and city_2 lead to each other, as do ad_1 and
            // city_3, and each case stores the reverse move. Even items show page1 and odd items
            // page2, e.g. item 10001 % 2 = 1, so page2 gets focus.
            switch (pageChangeCase) {
                case 0:
                    if (pager.getCurrentItem() % 2 == 0) {
                        page1.setChildFocus(R.id.city_1);
                    } else {
                        page2.setChildFocus(R.id.city_1);
                    }
                    pageChangeCase = 2;
                    break;
                case 1:
                    if (pager.getCurrentItem() % 2 == 0) {
                        page1.setChildFocus(R.id.ad_1);
                    } else {
                        page2.setChildFocus(R.id.ad_1);
                    }
                    pageChangeCase = 3;
                    break;
                case 2:
                    if (pager.getCurrentItem() % 2 == 0) {
                        page1.setChildFocus(R.id.city_2);
                    } else {
                        page2.setChildFocus(R.id.city_2);
                    }
                    pageChangeCase = 0;
                    break;
                case 3:
                    if (pager.getCurrentItem() % 2 == 0) {
                        page1.setChildFocus(R.id.city_3);
                    } else {
                        page2.setChildFocus(R.id.city_3);
                    }
                    pageChangeCase = 1;
                    break;
            }
            pageChanged = false;
        } else {
            // Without a turn, selection is cleared everywhere, set on the focused view, and that
            // view's id picks pageChangeCase. Other ids, such as the settings button, leave
            // pageChangeCase unchanged.
            settingImageButton.setSelected(false);
            page1.clearSelection();
            page2.clearSelection();
            View currentView = getCurrentFocus();
            if (currentView != null) {
                currentView.setSelected(true);
                switch (currentView.getId()) {
                    case R.id.city_1:
                        pageChangeCase = 2;
                        break;
                    case R.id.ad_1:
                        pageChangeCase = 3;
                        break;
                    case R.id.city_2:
                        pageChangeCase = 0;
                        break;
                    case R.id.city_3:
                        pageChangeCase = 1;
                        break;
                }
            }
        }
        // The superclass result is returned, so this focus handling never consumes the key.
        return isUp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws both pages with the current models each time the activity returns to the
        // foreground.
        refreshData();
    }

    @Override
    public void release() {
    }
}
