/*
 * Tests the book's parts outside the viewer. The first part is the horizontal strip, which lays
 * out a parsed book as rows, updates the day number beside it while scrolling, and loads images
 * once they are scrolled into sight. The second part is the two image delegates: one decodes a
 * large zoomed image at reduced size, and the other shows a cached original before its resized
 * copy. Strips come from strip() inside a live activity, so they are measured and laid out before
 * the tests read child positions.
 */
package com.vallalia.travelplan.book;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalia.travelplan.HostedTest;
import com.vallalia.travelplan.book.delegate.dc.TPImage301DelegateDC;
import com.vallalia.travelplan.book.delegate.dc.TPImageDelegateDC;
import com.vallalia.travelplan.book.model.factory.TPElementPinnedParser;
import com.vallalia.travelplan.book.view.BkLandElementContainer;
import com.vallalia.travelplan.common.BitmapCache;
import com.vallalia.travelplan.tv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookPartsTest extends HostedTest {

    /**
     * A bare TextView carrying an id, so the strip can find the pinned day and date by id in its
     * parent.
     */
    private static TextView text(Activity host, int id) {
        TextView view = new TextView(host);
        view.setId(id);
        return view;
    }

    /** The strip in a layout beside the pinned header views, with a LinearLayout as its child. */
    private static BkLandElementContainer strip() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        BkLandElementContainer strip = new BkLandElementContainer(host, null);
        // The strip's single LinearLayout child is where initElement puts the rows; tests read it
        // back with getChildAt(0).
        strip.addView(new LinearLayout(host));
        parent.addView(strip);
        // The pinned header is a sibling of the strip inside the same parent, and the day text
        // that the tests read lives there.
        LinearLayout pinned = new LinearLayout(host);
        pinned.setId(R.id.yBookElementPinnedContainer);
        pinned.addView(text(host, R.id.yBookElementPinnedDayOrder));
        pinned.addView(text(host, R.id.yBookElementPinnedDate));
        parent.addView(pinned);
        // Setting the content view attaches everything to a window, so layout gives the rows real
        // sizes and positions.
        host.setContentView(parent);
        return strip;
    }

    @Test
    public void landContainerShowsAPinnedElementAsAStripAndLoadsImagesAsTheyComeIntoSight() {
        BkLandElementContainer strip = strip();
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        TextView day = ((View) strip.getParent()).findViewById(R.id.yBookElementPinnedDayOrder);

        // Two days, each with one POI carrying one image: day 0 is a food entry with a memo and an
        // image description, and day 1 is a scenic entry whose image has no description.
        strip.initElement(TPElementPinnedParser.parse("{\"schedule\":["
                + "{\"dayOrder\":0,\"date\":1000,\"elements\":{\"morning\":[{\"poiId\":1,\"poiType\":5,\"name\":\"面馆\",\"memo\":\"加辣\","
                + "\"images\":[{\"url\":\"http://images.example/img/b401_food_0.png\",\"desc\":\"面\",\"width\":400,\"height\":300}]}]}},"
                + "{\"dayOrder\":1,\"date\":90000000,\"elements\":{\"noon\":[{\"poiId\":2,\"poiType\":4,\"name\":\"古塔\","
                + "\"images\":[{\"url\":\"http://images.example/img/b401_scenic_1.png\",\"width\":300,\"height\":400}]}]}}]}"));

        // date, info, image of day 1; the same of day 2; the ending.
        assertEquals(7, row.getChildCount());
        // Day order is zero-based in the data and shown one-based, so dayOrder 0 reads as 第1天 and
        // the pinned day as 1.
        assertEquals("第1天", ((TextView) row.getChildAt(0).findViewById(R.id.yElemenetAdapterDayOrder)).getText().toString());
        assertEquals("面馆", ((TextView) row.getChildAt(1).findViewById(R.id.yElemenetAdapterTitle)).getText().toString());
        assertEquals("1张图片", ((TextView) row.getChildAt(1).findViewById(R.id.yElemenetAdapterImageSize)).getText().toString());
        assertEquals("面", ((TextView) row.getChildAt(2).findViewById(R.id.yElemenetAdapterImageDesc)).getText().toString());
        assertEquals("旅程结束", ((TextView) row.getChildAt(6).findViewById(R.id.yElemenetAdapterDayOrder)).getText().toString());
        assertEquals("1", day.getText().toString());

        // Scrolling only makes sense once layout has placed the last row, so this waits until the
        // ending row has a right edge.
        waitFor(() -> row.getChildAt(6).getRight() > 0);
        // D-pad right scrolls the strip on by half its width; past the first moments it animates.
        advance(1000);
        strip.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        advance(1000);
        // computeScroll is called by hand to apply the scroller's current position before scrollX
        // is read.
        strip.computeScroll();
        // One press moves scrollX from 0 to half the strip's width; for example, a 1920-pixel
        // strip lands at 960.
        assertEquals(strip.getWidth() / 2, strip.getScrollX());
        ImageView first = row.getChildAt(2).findViewById(R.id.yElemenetAdapterImageView);
        ImageView second = row.getChildAt(5).findViewById(R.id.yElemenetAdapterImageView);
        // Scrolling each image row to the left edge brings it into sight, which is what starts its
        // load.
        strip.scrollTo(row.getChildAt(2).getLeft(), 0);
        waitFor(() -> hasBitmap(first));
        // Row 4 is day 2's info row (3 is its date, 5 its image). Once row 4 is at the left edge,
        // the pinned day switches from 1 to 2.
        strip.scrollTo(row.getChildAt(4).getLeft(), 0);
        assertEquals("2", day.getText().toString());
        waitFor(() -> hasBitmap(second));
    }

    @Test
    public void landContainerTakesABookWithoutDaysAndAnImageOfUnknownHeight() {
        BkLandElementContainer strip = strip();
        LinearLayout row = (LinearLayout) strip.getChildAt(0);
        // The parser returns null for an empty schedule, and initElement takes that null by
        // leaving the row with no children.
        strip.initElement(TPElementPinnedParser.parse("{\"schedule\":[]}"));
        assertEquals(0, row.getChildCount());

        strip.initElement(TPElementPinnedParser.parse("{\"schedule\":[{\"dayOrder\":0,\"date\":1000,\"elements\":{\"morning\":["
                + "{\"poiId\":1,\"poiType\":5,\"name\":\"面馆\",\"images\":[{\"url\":\"http://images.example/img/b401_food_0.png\",\"width\":400}]}]}}]}"));
        // date, info, the image at the default 600dp, the ending.
        assertEquals(4, row.getChildCount());
        // Only a width of 400 is given, so the image row takes the default 600dp: 600 × 2 at xhdpi
        // is 1200 pixels, not a width derived from 400.
        assertEquals(1200, row.getChildAt(2).getLayoutParams().width);
    }

    @Test
    public void zoomedImageLargerThanTheScreenIsDecodedSampledDown() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        TPImageDelegateDC delegate = new TPImageDelegateDC(RuntimeEnvironment.getApplication());
        delegate.setImageView(view);
        delegate.setZoom(true);
        // The stand-in scales the 120x67 picture up to 2000x1117; the screen is 1920x1080.
        delegate.execute("http://images.example/html/image/resize?url=http://images.example/img/city_guilin.png&size=2000x2000");
        waitFor(() -> hasBitmap(view));
        // Halving 2000 once gives the asserted 1000, which fits the 1920-pixel screen width where
        // 2000 does not.
        assertEquals(1000, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void image301DelegateShowsTheImageThenItsResizedVersion() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        View mask = new View(RuntimeEnvironment.getApplication());
        TPImage301DelegateDC delegate = new TPImage301DelegateDC(RuntimeEnvironment.getApplication());
        delegate.setImageView(view);
        delegate.setLoadingMaskView(mask);
        String url = "http://images.example/img/city_guilin.png";
        delegate.execute(url);
        // The first bitmap shown is the 120x67 original, so the wait also requires the 1200-pixel
        // width of the resized copy; 120x67 scaled by ten is 1200x670.
        waitFor(() -> hasBitmap(view) && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 1200);
        assertEquals(670, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
        // The original stays in BitmapCache under the plain url, still 120 pixels wide, while the
        // view holds the resized copy. The loading mask is hidden once the load completes.
        assertEquals(120, BitmapCache.getInstance().getBitmap(url).getWidth());
        assertEquals(View.GONE, mask.getVisibility());
    }
}
