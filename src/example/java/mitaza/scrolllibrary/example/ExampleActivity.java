/*
 * Builds the example screen: a fast-scroll list of ROWS rows in a single column, an adapter that
 * starts with no loaded rows, a loader that fills rows in, and a listener that logs each handle
 * drag. The tests start this activity and check its rows, its load requests and these log lines.
 */
package mitaza.scrolllibrary.example;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import mitaza.scrolllibrary.interfaces.OnScrollHandlerListener;
import mitaza.scrolllibrary.view.FastScrollRecycler;

public class ExampleActivity extends Activity {

    private static final String TAG = "ExampleActivity";
    private static final int ROWS = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        FastScrollRecycler<ExampleViewHolder, ExampleModel> list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ExampleAdapter(ROWS));
        list.addOnRecyclerDataLoader(new ExampleLoader());
        list.addOnScrollHandlerListener(new OnScrollHandlerListener() {
            @Override
            public void startDragFastScroll() {
                // JobsTest reads these three messages under TAG and expects them in the order
                // start, move, end.
                Log.d(TAG, "drag started");
            }

            @Override
            public void onDragFastScroll(float deltaY) {
                Log.d(TAG, "dragged by " + deltaY);
            }

            @Override
            public void endDragFastScroll() {
                Log.d(TAG, "drag ended");
            }
        });
    }
}
