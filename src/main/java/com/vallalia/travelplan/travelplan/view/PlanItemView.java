/*
 * Card view that shows one PlanItemBean: a title, an info line with the author, start date and day
 * count, the destination cities and a picture. setData fills or hides the card, refresh repeats it
 * with the held plan, and the click listener installed in init reads the context and planItem
 * fields directly. The picture comes from the shared BitmapCache when present. Otherwise an
 * asynchronous CacheLoadTask is started with this card as its callback.
 */
package com.vallalia.travelplan.travelplan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalia.travelplan.book.util.StringUtils;
import com.vallalia.travelplan.common.BitmapCache;
import com.vallalia.travelplan.common.CacheLoadTask;
import com.vallalia.travelplan.common.LoadCallback;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.tv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlanItemView extends RelativeLayout implements LoadCallback {
	private static final String TAG = PlanItemView.class.getSimpleName();

	/**
	 * Package-visible, like planItem, so PlanItemClickListener can read it when the card is
	 * clicked.
	 */
	Context context;

	private TextView titleView, infoView, citiesView;

	private ImageView imageView;

	PlanItemBean planItem;

	public PlanItemView(Context context) {
		super(context);
		init(context);
	}

	public PlanItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlanItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.planitem, this);
		this.titleView = (TextView) findViewById(R.id.planitem_title);
		this.infoView = (TextView) findViewById(R.id.planitem_info);
		this.citiesView = (TextView) findViewById(R.id.planitem_cities);
		this.imageView = (ImageView) findViewById(R.id.planitem_img);
		// Every constructor goes through init, so every card opens its plan on click once setData
		// has given it one.
		setOnClickListener(new PlanItemClickListener(this));
	}

	public final void refresh() {
		setData(this.planItem);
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
		Bitmap bitmap = task.decodeRgbBitmap();
		// A decoded bitmap is cached under its URL, so a later setData with the same URL uses it
		// without loading. It is shown only while the card still holds the plan of that URL. A
		// null decode leaves the current image.
		if (bitmap != null) {
			BitmapCache.getInstance().putBitmap(task.getUrl(), bitmap);
			if (planItem != null && task.getUrl().equals(planItem.getImageUrl()))
				this.imageView.setImageBitmap(bitmap);
		}
	}

	public void setData(PlanItemBean planItem) {
		this.planItem = planItem;
		// A null plan blanks the texts and makes the card invisible and unfocusable; INVISIBLE
		// keeps its space in the layout, so neighbouring cards do not shift.
		if (this.planItem == null) {
			this.infoView.setText("");
			this.titleView.setText("");
			this.citiesView.setText("");
			setFocusable(false);
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			setFocusable(true);
			this.titleView.setText(planItem.getTitle());
			// Locale.US keeps the date digits ASCII whatever the device language; Date reads the
			// start time as milliseconds since the epoch.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US);
			this.infoView.setText(getResources().getString(
					R.string.planitem_info, planItem.getUserName(),
					sdf.format(new Date(planItem.getStartTime())),
					planItem.getRouteDays()));
			// Every tab in the city string becomes a dash, so "A\tB\tC" shows as "A-B-C".
			if (!StringUtils.isEmpty(planItem.getDestCities()))
				this.citiesView.setText(planItem.getDestCities().replaceAll(
						"\t", "-"));
			else
				this.citiesView.setText("");
			if (!StringUtils.isEmpty(planItem.getImageUrl())) {
				Bitmap bitmap = BitmapCache.getInstance().getBitmap(
						planItem.getImageUrl());
				// A cache hit shows at once; a miss starts the load, and the picture arrives later
				// through onLoadFinish.
				if (bitmap != null)
					this.imageView.setImageBitmap(bitmap);
				else
					CacheLoadTask.load(this.context, planItem.getImageUrl(),
							this);
			}
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// A selected card lets each text wrap to at most two lines; deselecting puts each back on
		// a single line.
		if (selected) {
			this.titleView.setSingleLine(false);
			this.infoView.setSingleLine(false);
			this.citiesView.setSingleLine(false);
			this.titleView.setMaxLines(2);
			this.infoView.setMaxLines(2);
			this.citiesView.setMaxLines(2);
		} else {
			this.titleView.setSingleLine(true);
			this.infoView.setSingleLine(true);
			this.citiesView.setSingleLine(true);
		}
	}
}
