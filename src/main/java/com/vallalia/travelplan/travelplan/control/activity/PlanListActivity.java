/*
 * Screen that lists travel plans for one city, holding the current city name and a from-home flag
 * that the getters expose. CityListController and PlanListPanel are built in onCreate after the
 * intent extras are read, and most public methods forward to the panel. Until the panel reports
 * its data ready, every key but Back is swallowed. While a plan card has focus, left and right
 * make the city list focusable and other keys make it unfocusable.
 */
package com.vallalia.travelplan.travelplan.control.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vallalia.travelplan.travelplan.ui.CityListController;
import com.vallalia.travelplan.travelplan.ui.PlanListPanel;
import com.vallalia.travelplan.travelplan.view.PlanItemView;
import com.vallalia.travelplan.tv.R;

import java.util.List;

public class PlanListActivity extends Activity {

    private CityListController cityListController;

    private PlanListPanel planListPanel;

    /** 当前城市 */
    private String cityName = null;

    private boolean fromHome = false;

    public final void refreshList() {
        this.planListPanel.markDataReady();
    }

    public final void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public final void showPlans(List items, int totalCount) {
        this.planListPanel.showPlans(items, totalCount);
    }

    public final String getCityName() {
        return cityName;
    }

    /**
     * The from-home flag is cleared before the panel reloads, so isFromHome already returns false
     * when reload runs.
     */
    public final void loadCity(String cityName) {
        this.cityName = cityName;
        this.fromHome = false;
        this.planListPanel.reload(true);
    }

    public final boolean isFromHome() {
        return fromHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tr_planlist);

        // fromHome is taken from the "from" extra only when "city_name" is present; otherwise both
        // fields keep their defaults of null and false.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("city_name")) {
            this.cityName = extras.getString("city_name");
            this.fromHome = (extras.getBoolean("from"));
        }

        this.cityListController = new CityListController(this);
        this.planListPanel = new PlanListPanel(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so nothing reacts to it while data is loading; Back
        // still goes on to the default handling.
        if (!this.planListPanel.isDataReady() && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }

        View focusedView = getCurrentFocus();
        if (focusedView != null && focusedView instanceof PlanItemView) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.cityListController.setListFocusable(true);
            } else {
                this.cityListController.setListFocusable(false);
            }

            // Down passes true and up passes false, along with the card that had focus when the
            // key went down.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                this.planListPanel.onPlanItemSelected((PlanItemView) focusedView, true);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                this.planListPanel.onPlanItemSelected((PlanItemView) focusedView, false);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!this.planListPanel.isDataReady() && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return true;
        }

        // Selection is cleared first and then set again on whichever card holds focus on key
        // release, so the focused card ends up selected.
        this.planListPanel.clearSelection();

        View focusedView = getCurrentFocus();
        if (focusedView != null && focusedView instanceof PlanItemView) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                this.cityListController.setListFocusable(true);
            } else {
                this.cityListController.setListFocusable(false);
            }

            focusedView.setSelected(true);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.planListPanel.refreshItemViews();
    }
}
