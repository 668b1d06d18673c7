/*
 * Displays one carousel entry, an image with an optional title, and opens its plan when clicked.
 * setData stores the AdModel item and the HomeAdView wrapper, shows the title and starts an
 * asynchronous image load with this view as the callback. onLoadFinish puts the image in place and
 * asks the wrapper to rebuild its selected snapshot. Clicks reach onClick directly or forwarded
 * from HomeAdView through HomeAdClickListener, and setSelected lets the title wrap while the
 * wrapper is selected.
 */
package com.vallalia.travelplan.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalia.travelplan.book.BkMainActivity;
import com.vallalia.travelplan.book.util.NetworkUtils;
import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.home.model.bean.AdModel;
import com.vallalia.travelplan.tv.R;

public class AdView extends RelativeLayout implements View.OnClickListener, LoadCallback {

    private ImageView  imageView;
    private TextView   titleView;
    private AdModel    data;
    private Context    context;
    /**
     * Owning wrapper, set by setData and kept so that a late image load can refresh its snapshot.
     */
    private HomeAdView homeAdView = null;

    public AdView(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater factory = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly to this
        // RelativeLayout, so the findViewById calls below find them.
        factory.inflate(R.layout.home_ad_item, this);

        imageView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.titleTextView);

        setOnClickListener(this);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // A null item, as when the model had no entry for this slot or setData was never called,
        // also shows the no_net message.
        if (null != data) {
            switch (data.getType()) {
                case AdModel.TYPE_BOOK:
                    // The network is checked before the bean is built, so without a connection
                    // nothing opens and only the toast appears.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        PlanItemBean bookItem = new PlanItemBean();
                        bookItem.setId(data.getBookId());
                        bookItem.setTitle(data.getBookTitle());
                        bookItem.setUserName(data.getUserName());
                        bookItem.setStartTime(data.getStartTime());
                        bookItem.setRouteDays(data.getRouteDays());
                        bookItem.setDestCities(data.getDestCities());
                        BkMainActivity.from(context, bookItem, "carousel");
                    } else {
                        Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
                    }

                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadCancel(Context context, CacheLoadTask task) {
    }

    @Override
    public void onLoadFailed(Context context, CacheLoadTask task) {
    }

    @Override
    public boolean onLoadFileExisting(Context context, CacheLoadTask task) {
        return false;
    }

    @Override
    public void onLoadFinish(Context context, CacheLoadTask task) {
        // Comparing the finished task's URL with the current item's image URL drops results for an
        // item this view no longer shows, for instance after setData moved the slot to another ad
        // while an older load was still running.
        if (task != null && data != null && task.getUrl().equals(data.getImageUrl())) {
            Bitmap bitmap = task.decodeRgbBitmap();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // The wrapper shows a snapshot of this view while selected, so without this
                // refresh a selected ad would keep the snapshot taken before the image arrived.
                if (homeAdView != null)
                    homeAdView.refreshSnapshot();
            }
        }
    }

    public void setData(AdModel data, HomeAdView homeAdView) {
        this.data = data;
        this.homeAdView = homeAdView;

        if (this.data != null) {
            // An empty title leaves titleView as it was; its visibility is only ever switched on
            // here.
            if (!StringUtils.isEmpty(this.data.getBookTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(this.data.getBookTitle());
            }

            // Without a URL no load starts and imageView keeps its previous content.
            if (!StringUtils.isEmpty(this.data.getImageUrl())) {
                CacheLoadTask.load(context, data.getImageUrl(), this);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // HomeAdView's setSelected passes selection down to this child before taking its snapshot,
        // so the captured title already spans up to two lines.
        if (selected) {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
        } else {
            titleView.setSingleLine(true);
        }
    }
}
