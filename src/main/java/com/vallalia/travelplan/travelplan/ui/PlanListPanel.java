/*
 * Shows one page of up to five plans in a randomly chosen layout and pages through results as
 * selection reaches the top or bottom group of item views. reload turns pageIndex into an offset
 * and asks PlanListLoader to fetch. showPlans then receives the list and total count, swaps the
 * layout, fills the views and sets the arrow indicators. dataReady is false from a reload until
 * data is shown. The isRefresh value of the last reload decides whether focus moves after the data
 * arrives.
 */
package com.vallalia.travelplan.travelplan.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallalia.travelplan.book.util.CollectionUtils;
import com.vallalia.travelplan.book.util.NetworkUtils;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.travelplan.loader.PlanListLoader;
import com.vallalia.travelplan.travelplan.view.PlanItemView;
import com.vallalia.travelplan.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * PlanListActivity 中游记展示的管理类，包括游记的列表、箭头指示器等。
 */

public final class PlanListPanel {

    /**
     * Direction of the last selection that led to paging; together with isRefresh it picks which
     * item gets focus on the new page.
     */
    private boolean isMovingUp;

    private boolean isRefresh;

    /**
     * Zero-based page number; multiplied by PlanListLoader.pageSize it gives the request offset.
     */
    private int pageIndex;

    private PlanListActivity activity;

    private LinearLayout container;

    private LayoutInflater inflater;

    private ImageView topArrow, downArrow;

    private boolean isLastPage;

    private PlanListLoader loader;

    private LinearLayout planLayout = null;

    /**
     * Rebound from each newly inflated layout by bindItemViews; entries stay null until the first
     * non-empty page arrives.
     */
    private PlanItemView[] planItemViews = new PlanItemView[5];

    /**
     * Views whose selection pages backward (top) or forward (bottom). Both lists are rebuilt
     * whenever the layout is swapped, so they match the bound views.
     */
    private List topItems = new ArrayList();

    private List bottomItems = new ArrayList();

    private boolean dataReady = false;

    public PlanListPanel(PlanListActivity activity) {
        this.activity = activity;
        container = (LinearLayout) activity.findViewById(R.id.main_container);
        inflater = LayoutInflater.from(activity);

        topArrow = (ImageView) activity.findViewById(R.id.top_arraw);
        downArrow = (ImageView) activity.findViewById(R.id.bottom_arraw);
        topArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);

        // The loader reports its results to the activity, not to this panel.
        loader = new PlanListLoader(activity);

        // 首次加载数据
        reload(true);
    }

    private void bindItemViews() {
        planItemViews[0] = (PlanItemView) planLayout.findViewById(R.id.planitem_view1);
        planItemViews[1] = (PlanItemView) planLayout.findViewById(R.id.planitem_view2);
        planItemViews[2] = (PlanItemView) planLayout.findViewById(R.id.planitem_view3);
        planItemViews[3] = (PlanItemView) planLayout.findViewById(R.id.planitem_view4);
        planItemViews[4] = (PlanItemView) planLayout.findViewById(R.id.planitem_view5);
    }

    /**
     * Selecting a bottom-group view while moving up, when not on the last page, advances one page.
     * Selecting a top-group view while moving down, when not on page 0, goes back one page.
     * Without network nothing changes, not even dataReady.
     */
    public final void onPlanItemSelected(PlanItemView curView, boolean isMovingUp) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.no_net, Toast.LENGTH_SHORT).show();
        } else {
            this.isMovingUp = isMovingUp;

            // Marks data ready even when no page change follows; reload below resets it to false.
            dataReady = true;
            if (isMovingUp) {
                if (!isLastPage && bottomItems.contains(curView)) {
                    // 选中了下方的游记并且当前页不是尾页，需要加载下一页数据
                    pageIndex++;
                    reload(false);
                }
            } else if (pageIndex != 0 && topItems.contains(curView)) {
                // 选中了上方的游记并且当前页不是第一页，需要加载上一页数据
                pageIndex--;
                reload(false);
            }
        }
    }

    /**
     * A refresh restarts at page 0 and later leaves focus alone; a page turn keeps pageIndex and
     * moves focus once the data is shown.
     */
    public final void reload(boolean isRefresh) {
        dataReady = false;
        this.isRefresh = isRefresh;
        if (isRefresh) {
            pageIndex = 0;
        }
        loader.loadPlans(pageIndex * PlanListLoader.pageSize, activity
                .getCityName(), activity.isFromHome());
    }

    public final void showPlans(List<PlanItemBean> planList, int totalCount) {
        dataReady = true;
        // On page 1 with 3 items and totalCount 8, 5 + 3 = 8, so this is the last page. An empty
        // first page with totalCount 0 also counts as last.
        isLastPage = pageIndex * PlanListLoader.pageSize + (CollectionUtils.isEmpty(planList) ? 0 : planList.size()) == totalCount;
        // The up arrow shows whenever a previous page exists, the down arrow whenever this page is
        // not the last.
        if (pageIndex > 0) {
            topArrow.setVisibility(View.VISIBLE);
        } else {
            topArrow.setVisibility(View.GONE);
        }
        if (isLastPage) {
            downArrow.setVisibility(View.GONE);
        } else {
            downArrow.setVisibility(View.VISIBLE);
        }
        // An empty result keeps the current layout and only clears its views, which are still null
        // before any page has been shown.
        if (CollectionUtils.isEmpty(planList)) {
            // 返回数据为空
            for (int i = 0; i < planItemViews.length; i++) {
                PlanItemView piv = planItemViews[i];
                if (piv != null) {
                    piv.setData(null);
                }
            }
            Toast.makeText(activity, R.string.travelplan_no_data, Toast.LENGTH_SHORT).show();
        } else {
            // 随机选择一种游记布局
            int index = new Random(System.currentTimeMillis()).nextInt(4);
            switch (index) {
                case 0:
                    inflateDefaultLayout();
                    break;
                case 1:
                    // Removing the old layout before adding the new one keeps a single plan layout
                    // in the container.
                    if (planLayout != null) {
                        container.removeView(planLayout);
                    }
                    planLayout = (LinearLayout) inflater.inflate(R.layout.tr_planlist_2, null);
                    // bindItemViews must run before topItems and bottomItems are rebuilt, since
                    // those lists hold the newly bound views.
                    bindItemViews();
                    container.addView(planLayout);
                    topItems.clear();
                    topItems.add(planItemViews[0]);
                    topItems.add(planItemViews[1]);
                    topItems.add(planItemViews[2]);
                    bottomItems.clear();
                    bottomItems.add(planItemViews[3]);
                    bottomItems.add(planItemViews[4]);
                    break;
                case 2:
                    if (planLayout != null) {
                        container.removeView(planLayout);
                    }
                    planLayout = (LinearLayout) inflater.inflate(R.layout.tr_planlist_3, null);
                    bindItemViews();
                    container.addView(planLayout);
                    topItems.clear();
                    topItems.add(planItemViews[0]);
                    topItems.add(planItemViews[1]);
                    topItems.add(planItemViews[2]);
                    bottomItems.clear();
                    bottomItems.add(planItemViews[3]);
                    bottomItems.add(planItemViews[4]);
                    break;
                case 3:
                    if (planLayout != null) {
                        container.removeView(planLayout);
                    }
                    planLayout = (LinearLayout) inflater.inflate(R.layout.tr_planlist_4, null);
                    bindItemViews();
                    container.addView(planLayout);
                    topItems.clear();
                    topItems.add(planItemViews[0]);
                    topItems.add(planItemViews[1]);
                    bottomItems.clear();
                    bottomItems.add(planItemViews[2]);
                    bottomItems.add(planItemViews[3]);
                    bottomItems.add(planItemViews[4]);
                    break;
                default:
                    inflateDefaultLayout();
                    break;
            }
            // selectPos ends at the last filled slot. For example, three plans fill slots 0 to 2
            // and leave selectPos at 2, while slots 3 and 4 are cleared. Plans past the fifth are
            // not shown.
            int selectPos = 0;
            for (int i = 0; i < planItemViews.length; i++) {
                if (planList.size() > i) {
                    // 游记有对应的数据
                    planItemViews[i].setData(planList.get(i));
                    selectPos = i;
                } else {
                    // 该游记里的数据为空
                    planItemViews[i].setData(null);
                }
            }
            // 翻页后将焦点移到对应的游记上
            if (!isRefresh && isMovingUp) {
                // After paging forward, focus lands on the first item; after paging back, on the
                // last filled one. A refresh does not move focus.
                planItemViews[0].requestFocus();
                clearSelection();
                planItemViews[0].setSelected(true);
            } else if (!isRefresh && !isMovingUp) {
                planItemViews[selectPos].requestFocus();
                clearSelection();
                planItemViews[selectPos].setSelected(true);
            }
        }
    }

    /**
     * 将默认样式的 游记布局View 加到界面中。
     */
    private void inflateDefaultLayout() {
        // Same replacement as the other cases, using the default layout with a two-top,
        // three-bottom split.
        if (planLayout != null) {
            container.removeView(planLayout);
        }
        planLayout = (LinearLayout) inflater.inflate(R.layout.tr_planlist_1, null);
        bindItemViews();
        container.addView(planLayout);
        topItems.clear();
        topItems.add(planItemViews[0]);
        topItems.add(planItemViews[1]);
        bottomItems.clear();
        bottomItems.add(planItemViews[2]);
        bottomItems.add(planItemViews[3]);
        bottomItems.add(planItemViews[4]);
    }

    /**
     * False from a reload until showPlans, markDataReady or onPlanItemSelected sets it again.
     */
    public final boolean isDataReady() {
        return dataReady;
    }

    /**
     * The null checks allow calling this before the first layout is bound.
     */
    public final void clearSelection() {
        for (int i = 0; i < planItemViews.length; i++) {
            if (planItemViews[i] != null) {
                planItemViews[i].setSelected(false);
            }
        }
    }

    public final void markDataReady() {
        dataReady = true;
    }

    /**
     * Asks each bound view to refresh its own display; views not yet bound are skipped.
     */
    public final void refreshItemViews() {
        // 刷新每一个ItemView
        for (int i = 0; i < this.planItemViews.length; i++) {
            if (this.planItemViews[i] != null) {
                this.planItemViews[i].refresh();
            }
        }
    }
}
