/*
 * Checks the rules beneath the features. It covers how the requested window of rows is chosen and
 * clipped, that loaded rows are not requested again, which inputs are refused, where rows given to
 * the constructor are bound, and how a staggered grid picks its window. The tests record the
 * loader's requests and compare them with exact lists.
 */
package mitaza.scrolllibrary;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;

import mitaza.scrolllibrary.example.ExampleAdapter;
import mitaza.scrolllibrary.example.ExampleModel;
import mitaza.scrolllibrary.example.ExampleViewHolder;
import mitaza.scrolllibrary.view.FastScrollRecycler;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends ExampleTestBase {

    @Test
    public void loadingWindowAddsThePageBeforeWhenTheFirstRowIsOnIt() {
        List<String> requests = recordRequests(list);
        // Scrolling 90 rows of 48 pixels leaves the screen across the boundary at 100. The request
        // therefore covers pages 0 and 1 as 0+200.
        recycler.scrollBy(0, 90 * 48);
        assertEquals(Arrays.asList("cancel", "0+200"), requests);
    }

    @Test
    public void loadingWindowIsClippedAtTheItemCount() {
        List<String> requests = recordRequests(list);
        adapter.setLoadingLimit(300);
        // Scrolling past the end leaves the last rows below 500 on screen. Their 300-row page
        // starts at 300 and is cut to the 200 rows left before the item count of 500.
        recycler.scrollBy(0, 500 * 48);
        assertEquals(Arrays.asList("cancel", "300+200"), requests);
    }

    @Test
    public void loadedWindowIsNotAskedForAgain() {
        recycler.scrollBy(0, 4800);
        idle();
        List<String> requests = recordRequests(list);
        // Page 0 was loaded at start and the page at 100 by the idle above. Scrolling back
        // therefore sends neither a request nor a cancel.
        recycler.scrollBy(0, -4800);
        assertEquals(Collections.emptyList(), requests);
    }

    @Test
    public void unsupportedLayoutManagerIsRefused() {
        final FastScrollRecycler<ExampleViewHolder, ExampleModel> fresh = new FastScrollRecycler<>(activity);
        // A plain LayoutManager subclass is refused with a RuntimeException.
        assertThrows(RuntimeException.class, () -> fresh.setLayoutManager(new RecyclerView.LayoutManager() {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return null;
            }
        }));
    }

    @Test
    public void nullCustomViewsAreRefused() {
        assertThrows(RuntimeException.class, () -> list.setCustomScrollLabelView(null));
        assertThrows(RuntimeException.class, () -> list.setCustomScrollHandleView(null));
    }

    @Test
    public void constructorModelsAreBoundAtTheirPositions() {
        ExampleModel first = new ExampleModel("first");
        // A list of one model with size 0 still gives 100 items. The model binds at position 0 and
        // position 1 shows the placeholder.
        list.setAdapter(new ExampleAdapter(Collections.singletonList(first), 0));
        idle();
        assertEquals(100, recycler.getAdapter().getItemCount());
        assertEquals("first", row(0));
        assertEquals("Loading…", row(1));
        // After binding, the given model is marked animated, while the shared empty model is not.
        assertTrue(first.isAnimated());
        assertFalse(adapter.getEmptyModel().isAnimated());
        SparseArray<ExampleModel> sparse = new SparseArray<>();
        // The sparse array key is the position, so this model binds at 3 while position 2 stays a
        // placeholder.
        sparse.put(3, new ExampleModel("third"));
        list.setAdapter(new ExampleAdapter(sparse, 10));
        idle();
        assertEquals("Loading…", row(2));
        assertEquals("third", row(3));
    }

    @Test
    public void staggeredGridAsksForThePageOfItsLastVisibleRow() {
        FastScrollRecycler<ExampleViewHolder, ExampleModel> grid = new FastScrollRecycler<>(activity);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(new ExampleAdapter(1000));
        List<String> requests = recordRequests(grid);
        // Attaching the grid and idling lays it out, which sends the first cancel and a 0+100
        // request.
        activity.setContentView(grid);
        idle();
        recycler = grid.findViewById(R.id.recycler);
        recycler.scrollBy(0, 40 * 48);
        idle();
        // After 40 rows of scroll, the two-span grid shows items past 99. A second request widens
        // the window to 0+200, and row 110 loads.
        assertEquals(Arrays.asList("cancel", "0+100", "cancel", "0+200"), requests);
        assertEquals("Row 110", row(109));
    }
}
