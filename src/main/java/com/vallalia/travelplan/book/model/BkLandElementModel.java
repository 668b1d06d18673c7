/*
 * Flattens a pinned travel element into a list of display rows, each row itself a
 * BkLandElementModel with a type, a width and the day fields copied from its source element. One
 * instance acts as the owner: create() must run first to give it the list, initWithElement fills
 * it, get and size read it, and release empties and drops it. Rows built here hold only plain
 * fields and never get a list of their own.
 */
package com.vallalia.travelplan.book.model;

import android.content.res.Resources;
import android.util.TypedValue;

import com.vallalia.travelplan.book.model.bean.ITPOwner;
import com.vallalia.travelplan.book.model.bean.TPElementPinned;
import com.vallalia.travelplan.book.model.bean.TPPoiImage;
import com.vallalia.travelplan.book.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BkLandElementModel implements ITPOwner {

	/**
	 * Row kinds set by initWithElement: a dated day header, a POI info row, one image of that POI,
	 * or the header of the collected group.
	 */
	public static final int TYPE_MODEL_DATE = 1;
	public static final int TYPE_MODEL_INFO = 2;
	public static final int TYPE_MODEL_IMAGE = 3;
	public static final int TYPE_MODEL_COLLECT = 4;

	/**
	 * Child rows. This is null until create() runs, and again after release(). While it is null,
	 * add returns false and size returns 0.
	 */
	private List list;

	private String title;
	private String memo;
	private String imageUrl;
	private int width;
	private int imageSize;
	private long date;
	private int dayOrder;

	private int avatar;

	/**
	 * Only stored and read through setEnd and isEnd; nothing in this class sets it.
	 */
	private boolean end;
	private int type;
	/**
	 * Index in the source TPElementPinned that produced this row; a header, its info row and its
	 * image rows share it.
	 */
	private int elementIndex;

	@Override
	public boolean add(ITPOwner e) {
		// The cast means only BkLandElementModel values can be added; any other ITPOwner throws
		// ClassCastException.
		return null == list ? false : list.add((BkLandElementModel) e);
	}

	@Override
	public void create() {
		list = new ArrayList<BkLandElementModel>();
	}

	@Override
	public BkLandElementModel get(int position) {
		return CollectionUtils.isSizeAtMost(list, position) ? null
				: (BkLandElementModel) list.get(position);
	}

	public int getAvatar() {
		return avatar;
	}

	public long getDate() {
		return date;
	}

	public int getDayOrder() {
		return dayOrder;
	}

	public int getElementIndex() {
		return elementIndex;
	}

	public int getImageSize() {
		return imageSize;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getMemo() {
		return memo;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Appends rows in source order to this instance's own list, so create() must have run first or
	 * every add is dropped. A null element adds nothing, and parentWidth is used only to scale
	 * image rows.
	 */
	public void initWithElement(TPElementPinned element, Resources resources,
			int parentWidth) {
		if (element != null) {
			// Fixed widths are converted from dp to pixels for the current display: 600dp as the
			// image fallback, 400dp for headers and 550dp for info rows.
			int defaultImageWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 600,
					resources.getDisplayMetrics());
			int headerWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 400,
					resources.getDisplayMetrics());
			int infoWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 550,
					resources.getDisplayMetrics());
			int size = element.size();
			BkLandElementModel ptpLandElementModel = null;
			BkLandElementModel rowModel = null;
			TPElementPinned ptpElement = null;
			TPPoiImage ptpPoiImage = null;
			int index = 0;
			for (; index < size; index++) {
				ptpElement = element.get(index);
				// A header row comes before the element's own POI rows.
				if (element.isHeader(index)) {
					rowModel = new BkLandElementModel();
					rowModel.setDayOrder(ptpElement.getDayOrder());
					rowModel.setDate(ptpElement.getDate());
					rowModel.setElementIndex(index);
					rowModel.setWidth(headerWidth);
					rowModel
							.setType(ptpElement.isCollect() ? TYPE_MODEL_COLLECT : TYPE_MODEL_DATE);
					add(rowModel);
				}
				// An element without a POI yields at most a header row. An element with a POI
				// yields one info row, followed by one row per non-null image.
				if (ptpElement.getPoi() != null) {
					int imageCount;
					// A null image list counts as zero images, so the info row still appears with
					// imageSize 0.
					if (ptpElement.getPoi().getImages() == null) {
						imageCount = 0;
					} else {
						imageCount = ptpElement.getPoi().getImages().size();
					}
					ptpLandElementModel = new BkLandElementModel();
					ptpLandElementModel.setDayOrder(ptpElement.getDayOrder());
					ptpLandElementModel.setDate(ptpElement.getDate());
					ptpLandElementModel.setElementIndex(index);
					ptpLandElementModel.setAvatar(ptpElement.getPoi().avtor());
					ptpLandElementModel.setTitle(ptpElement.getPoi().title(resources));
					ptpLandElementModel.setImageSize(imageCount);
					ptpLandElementModel.setMemo(ptpElement.getPoi().getMemo());
					ptpLandElementModel.setWidth(infoWidth);
					ptpLandElementModel.setType(TYPE_MODEL_INFO);
					add(ptpLandElementModel);
					for (int imageIndex = 0; imageIndex < imageCount; imageIndex++) {
						ptpPoiImage = ptpElement.getPoi().getImages().get(imageIndex);
						// Null image entries are skipped, so fewer image rows than imageSize can
						// follow the info row.
						if (ptpPoiImage != null) {
							rowModel = new BkLandElementModel();
							rowModel.setDayOrder(ptpElement.getDayOrder());
							rowModel.setDate(ptpElement.getDate());
							rowModel.setElementIndex(index);
							rowModel.setImageUrl(ptpPoiImage.getUrl());
							rowModel.setMemo(ptpPoiImage.getDesc());
							rowModel.setType(TYPE_MODEL_IMAGE);
							// Scales the width so the height equals parentWidth, keeping the
							// aspect ratio. For example, a 400x300 image with parentWidth 600
							// gives 400*600/300 = 800. A zero width or height falls back to 600dp.
							if (ptpPoiImage.getWidth() != 0 && ptpPoiImage.getHeight() != 0) {
								rowModel
										.setWidth((ptpPoiImage.getWidth() * parentWidth) / ptpPoiImage.getHeight());
							} else {
								rowModel.setWidth(defaultImageWidth);
							}
							add(rowModel);
						}
					}
				}
			}
		}
	}

	public boolean isEnd() {
		return end;
	}

	@Override
	public void release() {
		// The list is cleared and then nulled, so this owner can be refilled only after another
		// create() call.
		CollectionUtils.clear(list);
		list = null;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setDayOrder(int dayOrder) {
		this.dayOrder = dayOrder;
	}

	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int size() {
		return null == list ? 0 : list.size();
	}
}
