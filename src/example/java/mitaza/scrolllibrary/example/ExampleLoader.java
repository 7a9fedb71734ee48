package mitaza.scrolllibrary.example;

import android.os.Handler;
import android.os.Looper;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the rows of the asked window and hands them back later on the main looper, as a loader
 * that reads a database or a server would: the list refuses changes made inside its scroll.
 */
public class ExampleLoader implements OnRecyclerDataLoader<ExampleViewHolder, ExampleModel> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    @Override
    public void getData(final AbstractRecyclerAdapter<ExampleViewHolder, ExampleModel> adapter,
                        final int offset, final int limit) {
        // This is set at once rather than in the runnable, so the adapter counts as loading for
        // the whole wait.
        adapter.setDataLoadingStatus(true);
        // Only the latest request is kept, so a second getData replaces pending and cancel removes
        // only that one.
        pending = new Runnable() {
            @Override
            public void run() {
                List<ExampleModel> rows = new ArrayList<>();
                // Row text is 1-based. Offset 100 with limit 50 gives "Row 101" to "Row 150".
                for (int i = offset; i < offset + limit; i++) {
                    rows.add(new ExampleModel("Row " + (i + 1)));
                }
                // This is cleared before the hand-over, so a cancel made during itemRangeChange
                // finds nothing to remove.
                pending = null;
                adapter.itemRangeChange(rows, offset);
            }
        };
        // Posting delivers after the scroll returns, so tests see placeholders until the main
        // looper idles.
        handler.post(pending);
    }

    @Override
    public void cancelDataLoader() {
        // The list cancels before each request, so this must do nothing when no request waits.
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
