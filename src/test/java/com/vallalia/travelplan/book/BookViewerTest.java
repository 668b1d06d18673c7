/*
 * Drives the book viewer, BkMainActivity, end to end. It is opened either from a plan card or
 * straight from a PlanItemBean, and it shows a cover first. It then lays out day headers, POI info
 * rows and image rows side by side in BkElementListView, pages with the D-pad, and keeps the
 * pinned day number in step with the leftmost item. Other tests check the image each row loads and
 * the error dialog for an unknown book. Every list read waits first, because the book fills in
 * asynchronously.
 */
package com.vallalia.travelplan.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.model.bean.TPHoriElementModel;
import com.vallalia.travelplan.book.view.BkElementListView;
import com.vallalia.travelplan.common.db.impl.myplan.PlanItemBean;
import com.vallalia.travelplan.travelplan.control.activity.PlanListActivity;
import com.vallalia.travelplan.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookViewerTest extends HostedTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row's shown part: date, title or image. */
    private static View part(View row) {
        // Each row holds alternative parts and only one is visible. The loop returns the first
        // visible one among the first three children and fails the test if none is.
        for (int i = 0; i < 3; i++) {
            if (((ViewGroup) row).getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((ViewGroup) row).getChildAt(i);
            }
        }
        throw new AssertionError("row shows nothing");
    }

    /** The viewer opened straight on the given plan. */
    private static BkMainActivity open(PlanItemBean plan) {
        // The plan rides in the EXTRA_BOOK extra; the tests that use this set only an id, plus a
        // title for the missing book.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BkMainActivity.class).putExtra("EXTRA_BOOK", plan);
        return Robolectric.buildActivity(BkMainActivity.class, intent).setup().get();
    }

    private BkMainActivity openFromPlanCard(String city, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanListActivity.class).putExtra("city_name", city);
        PlanListActivity plans = Robolectric.buildActivity(PlanListActivity.class, intent).setup().get();
        // The plan list fills in asynchronously, so the wait holds until the first card exists and
        // shows the wanted title before it is clicked.
        waitFor(() -> plans.findViewById(R.id.planitem_view1) != null
                && text(plans.findViewById(R.id.planitem_view1), R.id.planitem_title).equals(title));
        plans.findViewById(R.id.planitem_view1).performClick();
        // The click only queues an intent. The shadow hands that intent back, so the viewer is
        // built from exactly what the card started.
        return Robolectric.buildActivity(BkMainActivity.class, shadowOf(plans).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bookOpensFromAPlanCardShowsItsCoverThenItsElementsAndPagesWithTheDpad() {
        BkMainActivity book = openFromPlanCard("成都", "成都吃货之旅");
        assertEquals("旅行者", text(book.getWindow().getDecorView(), R.id.yBookCoverUser));
        // 共3天 is the day count, and the route joins the cities with a spaced dash.
        assertEquals("共3天", text(book.getWindow().getDecorView(), R.id.yBookCoverDays));
        assertEquals("成都吃货之旅", text(book.getWindow().getDecorView(), R.id.yBookCoverTitle));
        assertEquals("成都 - 重庆", text(book.getWindow().getDecorView(), R.id.yBookCoverRouteCity));
        assertTrue(text(book.getWindow().getDecorView(), R.id.yBookCoverDate).endsWith("出发"));

        BkElementListView list = book.findViewById(R.id.yBookElementListView);
        // More than two children means the header, the flight row and the spot row are in place.
        waitFor(() -> list.getChildCount() > 2);
        // Day header, then the flight's info row, then the scenic spot's info row and its two images.
        assertEquals("第1天", text(part(list.getChildAt(0)), R.id.yElemenetAdapterDayOrder));
        assertEquals("上海 到 成都", text(part(list.getChildAt(1)), R.id.yElemenetAdapterTitle));
        assertEquals(View.GONE, part(list.getChildAt(1)).findViewById(R.id.yElemenetAdapterImageSize).getVisibility());
        View spot = part(list.getChildAt(2));
        assertEquals("成都古城", text(spot, R.id.yElemenetAdapterTitle));
        assertEquals("2张图片", text(spot, R.id.yElemenetAdapterImageSize));
        assertTrue(text(spot, R.id.yElemenetAdapterMemo).contains("清晨人少，光线最好"));
        for (int i = 0; i < 3; i++) {
            // Each child is as wide as its model says, and each starts where the previous one
            // ends. The children therefore tile from 0 with no gaps: child 1's left equals child
            // 0's right.
            assertEquals(((TPHoriElementModel) list.getAdapter().getItem(i)).getWidth(), list.getChildAt(i).getWidth());
            assertEquals(i == 0 ? 0 : list.getChildAt(i - 1).getRight(), list.getChildAt(i).getLeft());
        }
        assertTrue(list.getChildAt(0).getWidth() < list.getChildAt(1).getWidth());
        // The pinned day starts at 1, one more than the first item's zero-based day order.
        assertEquals("1", text(book.getWindow().getDecorView(), R.id.yBookElementPinnedDayOrder));

        // Paging waits for the cover to go; then each right press brings the last, partly shown
        // item to the left edge.
        book.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The cover is still up, so this first press leaves mCurrentX at 0.
        assertEquals(0, list.mCurrentX);
        // Two seconds let the cover hide; presses page only after that.
        advance(2000);
        assertEquals(View.GONE, book.findViewById(R.id.yBookCoverContainer).getVisibility());
        assertTrue(book.isUgc());

        int pages = 0;
        // Pages until the pinned day reads 2, capped at 20 presses so a list that never reaches
        // day 2 ends the loop instead of hanging. The text check runs before the counter, so a
        // match stops the loop without counting.
        while (!"2".equals(text(book.getWindow().getDecorView(), R.id.yBookElementPinnedDayOrder)) && pages++ < 20) {
            int before = list.mCurrentX;
            book.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            advance(1000);
            // Every press must advance mCurrentX and leave the leftmost child flush with the
            // list's left edge.
            assertTrue(list.mCurrentX > before);
            assertEquals(0, list.getChildAt(0).getLeft());
        }
        // mLeftViewAdapterIndex is the adapter position shown at the left edge. Its zero-based day
        // order plus one must match the pinned day; for example, dayOrder 1 shows 2.
        int leftmost = list.mLeftViewAdapterIndex;
        assertEquals(String.valueOf(((TPHoriElementModel) list.getAdapter().getItem(leftmost)).getDayOrder() + 1),
                text(book.getWindow().getDecorView(), R.id.yBookElementPinnedDayOrder));

        int x = list.mCurrentX;
        // A left press pages back, lowering mCurrentX.
        book.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        advance(1000);
        assertTrue(list.mCurrentX < x);
    }

    @Test
    public void imageRowsLoadTheResizedPicture() {
        BkMainActivity book = openFromPlanCard("成都", "成都吃货之旅");
        BkElementListView list = book.findViewById(R.id.yBookElementListView);
        waitFor(() -> list.getChildCount() > 2);
        // scrollTo takes an absolute offset, so adding mCurrentX to child 2's right edge moves
        // that edge to the list's left side. This makes the first scenic image the leftmost child.
        list.scrollTo(list.getChildAt(2).getRight() + list.mCurrentX);
        advance(1000);
        View row = part(list.getChildAt(0));
        assertEquals("b401_scenic 第1张", text(row, R.id.yElemenetAdapterImageDesc));
        ImageView image = row.findViewById(R.id.yElemenetAdapterImageView);
        waitFor(() -> hasBitmap(image));
        // 1200 pixels is the width of the resized picture.
        assertEquals(1200, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anImageTheServerCannotResizeShowsTheOriginal() {
        // The stand-in resizes only images.example/img/ addresses; this one names its port.
        BkMainActivity book = openFromPlanCard("厦门", "厦门鼓浪屿");
        BkElementListView list = book.findViewById(R.id.yBookElementListView);
        waitFor(() -> list.getChildCount() > 2);
        View row = part(list.getChildAt(2));
        assertEquals("b601_spot 第1张", text(row, R.id.yElemenetAdapterImageDesc));
        ImageView image = row.findViewById(R.id.yElemenetAdapterImageView);
        waitFor(() -> hasBitmap(image));
        // The loaded bitmap keeps the original's 100-pixel width, not the 1200 of a resized
        // picture.
        assertEquals(100, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anImageOfUnknownHeightGetsTheDefaultWidth() {
        PlanItemBean plan = new PlanItemBean();
        // Only id 501 is set, and the viewer loads that book's content itself.
        plan.setId(501);
        BkMainActivity book = open(plan);
        BkElementListView list = book.findViewById(R.id.yBookElementListView);
        waitFor(() -> list.getChildCount() > 2);
        assertEquals("b501_spot 第1张", text(part(list.getChildAt(2)), R.id.yElemenetAdapterImageDesc));
        // 600dp at xhdpi.
        assertEquals(1200, list.getChildAt(2).getWidth());
    }

    @Test
    public void unknownBookShowsTheErrorDialogWhoseButtonClosesTheViewer() {
        PlanItemBean missing = new PlanItemBean();
        // Id 999 names no book, so loading fails and the viewer shows its error dialog instead.
        missing.setId(999);
        missing.setTitle("不存在的游记");
        BkMainActivity book = open(missing);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(book.getString(R.string.bk_ugc_open_bk_error), shadowOf(dialog).getTitle().toString());
        // The viewer stays open until the dialog's positive button is pressed.
        assertFalse(book.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, after which the activity is
        // finishing.
        shadowOf(book.getMainLooper()).idle();
        assertTrue(book.isFinishing());
    }
}
