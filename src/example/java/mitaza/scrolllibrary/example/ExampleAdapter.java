/*
 * Supplies the two things the base adapter leaves open: the model shown for rows that are not
 * loaded yet, and the row view.
 */
package mitaza.scrolllibrary.example;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;

import java.util.List;

public class ExampleAdapter extends AbstractRecyclerAdapter<ExampleViewHolder, ExampleModel> {

    /**
     * One shared model with null text, which ExampleViewHolder shows as the placeholder string.
     */
    private static final ExampleModel EMPTY_MODEL = new ExampleModel(null);

    public ExampleAdapter(int size) {
        super(size);
    }

    public ExampleAdapter(List<ExampleModel> models, int size) {
        super(models, size);
    }

    public ExampleAdapter(SparseArray<ExampleModel> models, int size) {
        super(models, size);
    }

    @Override
    public ExampleModel getEmptyModel() {
        return EMPTY_MODEL;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ExampleViewHolder casts the root of the row layout to TextView. attachToRoot is false
        // because the RecyclerView adds the view itself.
        return new ExampleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.example_row, parent, false));
    }
}
