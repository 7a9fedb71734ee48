package mitaza.scrolllibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

/**
 * Row holders for AbstractRecyclerAdapter. onBind may receive the shared empty model, so it must
 * handle that too.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the model at this position: a loaded model, or the adapter's empty model.
     */
    public abstract void onBind(AbstractAnimatorModel model, int position);
}
