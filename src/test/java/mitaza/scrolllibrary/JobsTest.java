/*
 * Drives the example app as a user would and checks each feature of the fast-scroll list. It
 * covers the handle and layout managers, row binding and placeholders, page requests, the handle
 * following a scroll, handle drags, custom label and handle views, clearing data and scrolling to
 * a position. Each test scrolls or touches the real views, then idles the main looper where posted
 * loads and fades must run.
 */
package mitaza.scrolllibrary;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mitaza.scrolllibrary.view.FastScrollRecycler;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job of ../shared/JOBS.md, run through the example app. */
public class JobsTest extends ExampleTestBase {

    @Test
    public void job1ShowsTheListWithItsHandle() {
        assertEquals(View.VISIBLE, handleLayout.getVisibility());
        // The list inflated from the example layout has a visible handle with a minimum height of
        // 64. A list built in code below starts with its handle hidden and a minimum height of 50.
        assertEquals(64, handleLayout.getMinimumHeight());
        assertTrue(recycler.getLayoutManager() instanceof LinearLayoutManager);
        // Switches to staggered grids of 2 and then 3 spans and scrolls each one. The loop asserts
        // nothing, so it passes as long as nothing throws.
        for (int spans = 2; spans <= 3; spans++) {
            list.setLayoutManager(new StaggeredGridLayoutManager(spans, StaggeredGridLayoutManager.VERTICAL));
            idle();
            recycler.scrollBy(0, 480);
        }
        DefaultItemAnimator animator = new DefaultItemAnimator();
        list.setItemAnimator(animator);
        // The animator set on the list is passed through to the inner RecyclerView.
        assertSame(animator, recycler.getItemAnimator());
        View inCode = new FastScrollRecycler<>(activity).findViewById(R.id.imScrollerHandleLayout);
        assertEquals(View.GONE, inCode.getVisibility());
        assertEquals(50, inCode.getMinimumHeight());
    }

    @Test
    public void job2BindsLoadedRowsAndPlaceholders() {
        assertEquals("Row 1", row(0));
        // The item id is the position itself.
        assertEquals(5, adapter.getItemId(5));
        // Scrolling 4800 pixels brings position 100 on screen before its page is loaded. The row
        // shows the placeholder until idle runs the posted load.
        recycler.scrollBy(0, 4800);
        assertEquals("Loading…", row(100));
        idle();
        assertEquals("Row 101", row(100));
    }

    @Test
    public void job3LoadsThePageOnScreen() {
        List<String> requests = recordRequests(list);
        adapter.setLoadingLimit(50);
        recycler.scrollBy(0, 4800);
        // With a limit of 50, rows 100 to 115 on screen all fall in the page that starts at 100.
        // So a single 100+50 request follows the cancel of any pending load.
        assertEquals(Arrays.asList("cancel", "100+50"), requests);
        idle();
        assertEquals("Row 116", row(115));
    }

    @Test
    public void job4HandleFollowsTheList() {
        recycler.scrollBy(0, 4800);
        // After the same 4800-pixel scroll, the handle sits 160 pixels down. The label reads 116,
        // the number of position 115, the last row on screen.
        assertEquals(160, handleTop());
        assertEquals("116", list.getScrollLabel().getText().toString());
    }

    @Test
    public void job5DragsTheHandle() {
        ShadowLog.clear();
        Rect rect = new Rect();
        recycler.getGlobalVisibleRect(rect);
        int half = list.getScrollHandle().getHeight() / 2;
        // Touches the handle's centre at its starting place. The label reads 1 and the handle is
        // selected for the drag.
        touch(MotionEvent.ACTION_DOWN, rect.top + half);
        assertEquals("1", list.getScrollLabel().getText().toString());
        assertTrue(list.getScrollHandle().isSelected());
        // Moving by 348, half of the 696-pixel travel, sets the label to 250, half of the 500
        // rows.
        touch(MotionEvent.ACTION_MOVE, rect.top + 348 + half);
        assertEquals(348, handleTop());
        assertEquals("250", list.getScrollLabel().getText().toString());
        // A move far past the end is held at 696, with the label at 500.
        touch(MotionEvent.ACTION_MOVE, rect.top + 5000);
        assertEquals(696, handleTop());
        assertEquals("500", list.getScrollLabel().getText().toString());
        // While the finger is still down, a second passes and the label stays fully opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, list.getScrollLabel().getAlpha(), 0f);
        touch(MotionEvent.ACTION_UP, rect.top + 5000);
        // After the release and a second of idling, the list shows the last row, the label has
        // faded to zero alpha and the handle is no longer selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Row 500", row(499));
        assertEquals(0f, list.getScrollLabel().getAlpha(), 0f);
        assertFalse(list.getScrollHandle().isSelected());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExampleActivity")) {
            logged.add(item.msg);
        }
        // Exactly one move is logged, with the 348-pixel delta, between the start and end
        // messages.
        assertEquals(Arrays.asList("drag started", "dragged by 348.0", "drag ended"), logged);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x and metaState are 0. y is measured from the recycler's global visible top plus an
        // offset.
        MotionEvent event = MotionEvent.obtain(now, now, action, 0, y, 0);
        handleLayout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void job6PutsCustomLabelAndHandleInPlace() {
        TextView label = new TextView(activity);
        ImageView handle = new ImageView(activity);
        list.setCustomScrollViews(label, handle);
        assertSame(label, list.getScrollLabel());
        assertSame(handle, list.getScrollHandle());
        // The custom label becomes the handle layout's first child and the handle its second.
        assertSame(label, handleLayout.getChildAt(0));
        assertSame(handle, handleLayout.getChildAt(1));
    }

    @Test
    public void job7ClearDataAsksTheLoaderAgain() {
        List<String> requests = recordRequests(list);
        list.clearData();
        recycler.scrollBy(0, 10);
        // Clearing the data cancels any pending load, and the next scroll asks again for the first
        // page of 100 rows.
        assertEquals(Arrays.asList("cancel", "0+100"), requests);
    }

    @Test
    public void job8ScrollToPositionMovesListAndHandle() {
        list.scrollToPosition(300);
        idle();
        assertEquals(300, ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition());
        // Scrolling to 300 leaves it as the last row on screen, with the handle top at 417.
        assertEquals(417, handleTop());
    }
}
