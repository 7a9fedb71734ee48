/*
 * Holds the loaded models in a sparse map keyed by adapter position, while the reported item count
 * stays fixed. Positions with no model bind a placeholder from getEmptyModel, so the list can be
 * scrolled before its data arrives. Loaders hand pages in through itemRangeChange or itemChange,
 * which store the models, clear the loading flag and notify the RecyclerView. containsRange lets a
 * caller decide whether a page still has to be requested.
 */
package mitaza.scrolllibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

import java.util.List;

public abstract class AbstractRecyclerAdapter<VH extends AbstractViewHolder, T extends AbstractAnimatorModel>
        extends RecyclerView.Adapter<VH> {

    /**
     * Keys are adapter positions; a missing key means that position has not been loaded yet.
     */
    private SparseArray<T> models = new SparseArray<>();
    /**
     * Item count reported to the RecyclerView, independent of how many models are stored.
     */
    private int size = 100;
    /**
     * Page size that the scroll view uses when it asks for data.
     */
    private int limit = 100;
    private boolean dataLoading;

    /**
     * A size of zero or less keeps the default of 100; stable ids are on and each id is its
     * position.
     */
    public AbstractRecyclerAdapter(int size) {
        setHasStableIds(true);
        if (size > 0) {
            this.size = size;
        }
    }

    /**
     * A non-empty array becomes the store itself; null or empty keeps the fresh array.
     */
    public AbstractRecyclerAdapter(SparseArray<T> initialModels, int size) {
        this(size);
        if (initialModels != null && initialModels.size() > 0) {
            models = initialModels;
        }
    }

    /**
     * Element i of the list is stored under key i.
     */
    public AbstractRecyclerAdapter(List<T> initialModels, int size) {
        this(size);
        if (initialModels != null && initialModels.size() > 0) {
            for (int i = 0; i < initialModels.size() ; i++) {
                models.put(i, initialModels.get(i));
            }
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(getModelItem(position), position);
    }

    public abstract T getEmptyModel();

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * A stored model is flagged as animated before binding; an unloaded position gets a new
     * getEmptyModel result on each bind.
     */
    private T getModelItem(int position) {
        int index = models.indexOfKey(position);
        T model;
        if (index >= 0) {
            model = models.valueAt(index);
            model.setAnimated(true);
        } else {
            model = getEmptyModel();
        }
        return model;
    }

    /**
     * Element i overwrites key offset + i. An empty list still notifies with a count of 0, and a
     * null list only clears the loading flag.
     */
    public void itemRangeChange(List<T> array, int offset) {
        setDataLoadingStatus(false);
        if (array != null) {
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    models.put(offset + i, array.get(i));
                }
            }
            notifyItemRangeChanged(offset, array.size());
        }
    }

    public void itemChange(int pos, T value) {
        setDataLoadingStatus(false);
        if (value != null) {
            models.put(pos, value);
            notifyItemChanged(pos);
        }
    }

    public void setDataLoadingStatus(boolean status) {
        dataLoading = status;
    }

    public boolean isDataLoading() {
        return dataLoading;
    }

    /**
     * Once any model is stored the label is the 1-based position, so pos 41 gives "42"; with
     * nothing stored it is "0".
     */
    public String getScrollName(int pos) {
        if (models.size() > 0) {
            return String.valueOf(pos + 1);
        }
        return String.valueOf(0);
    }

    public int getLoadingLimit() {
        return limit;
    }

    public void setLoadingLimit(int limit) {
        this.limit = limit;
    }

    /**
     * The end is exclusive, and only three keys are probed: the first, the last and the midpoint.
     * For 100 to 200 it checks 100, 199 and 50 + 99 = 149.
     */
    public boolean containsRange(int startPosition, int endPosition) {
        endPosition--;
        boolean contains = false;
        if (models.indexOfKey(startPosition) >= 0
                && models.indexOfKey(endPosition) >= 0
                && models.indexOfKey(startPosition/2 + endPosition/2) >= 0) {
            contains = true;
        }
        return contains;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the stored models are dropped: the count stays at size and no change is notified.
     */
    public void clearAdapterData() {
        models.clear();
    }
}
