package mitaza.scrolllibrary.interfaces;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public interface OnRecyclerDataLoader<VH extends AbstractViewHolder, T extends AbstractAnimatorModel> {

    /**
     * Loads the models of positions offset to offset+limit-1 and hands them back through
     * adapter.itemRangeChange or adapter.itemChange.
     */
    void getData(AbstractRecyclerAdapter<VH, T> adapter, int offset, int limit);

    /**
     * The list calls this before every getData, so it must do nothing when no request is pending.
     */
    void cancelDataLoader();
}
