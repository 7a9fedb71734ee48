/*
 * Before each test, starts ExampleActivity under Robolectric and runs the main looper so the first
 * page from ExampleLoader gets bound. It then picks out the list, its inner RecyclerView, the
 * adapter and the handle layout. The helpers read a row's text and the handle's top margin, and
 * they record each loader request before handing it on. The fixed mdpi screen makes one dp one
 * pixel, so the pixel counts in the tests hold.
 */
package mitaza.scrolllibrary;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.example.ExampleActivity;
import mitaza.scrolllibrary.example.ExampleAdapter;
import mitaza.scrolllibrary.example.ExampleLoader;
import mitaza.scrolllibrary.example.ExampleModel;
import mitaza.scrolllibrary.example.ExampleViewHolder;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.view.FastScrollRecycler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the example app and gives its tests the views a user sees. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class ExampleTestBase {

    protected ExampleActivity activity;
    protected FastScrollRecycler<ExampleViewHolder, ExampleModel> list;
    protected RecyclerView recycler;
    protected ExampleAdapter adapter;
    protected LinearLayout handleLayout;

    @Before
    @SuppressWarnings("unchecked")
    public void startExample() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // ExampleLoader posts its rows to the main looper. Without this idle, the first rows would
        // still show the placeholder.
        idle();
        list = activity.findViewById(mitaza.scrolllibrary.example.R.id.list);
        // The inner RecyclerView and the handle layout are found with the library's ids, not the
        // example's.
        recycler = list.findViewById(R.id.recycler);
        adapter = (ExampleAdapter) recycler.getAdapter();
        handleLayout = list.findViewById(R.id.imScrollerHandleLayout);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String row(int position) {
        // Only a position the layout manager has laid out has a view. For any other position,
        // findViewByPosition returns null.
        return ((TextView) recycler.getLayoutManager().findViewByPosition(position)).getText().toString();
    }

    protected int handleTop() {
        // The handle's vertical position is read as its top margin inside the FrameLayout.
        return ((FrameLayout.LayoutParams) handleLayout.getLayoutParams()).topMargin;
    }

    /** Puts a loader in place that records each request and hands it on to the example's. */
    protected List<String> recordRequests(FastScrollRecycler<ExampleViewHolder, ExampleModel> target) {
        final List<String> requests = new ArrayList<>();
        final ExampleLoader loader = new ExampleLoader();
        target.addOnRecyclerDataLoader(new OnRecyclerDataLoader<ExampleViewHolder, ExampleModel>() {
            @Override
            public void getData(AbstractRecyclerAdapter<ExampleViewHolder, ExampleModel> a, int offset, int limit) {
                // Requests are stored as strings such as "100+50", and cancels are stored as
                // "cancel", so a test can check the order of both.
                requests.add(offset + "+" + limit);
                loader.getData(a, offset, limit);
            }

            @Override
            public void cancelDataLoader() {
                requests.add("cancel");
                loader.cancelDataLoader();
            }
        });
        return requests;
    }
}
