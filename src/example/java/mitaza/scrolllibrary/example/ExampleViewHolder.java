package mitaza.scrolllibrary.example;

import android.view.View;
import android.widget.TextView;

import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public class ExampleViewHolder extends AbstractViewHolder {

    private final TextView text;

    public ExampleViewHolder(View itemView) {
        super(itemView);
        // The row layout's root must be a TextView, or this cast throws.
        text = (TextView) itemView;
    }

    @Override
    public void onBind(AbstractAnimatorModel model, int position) {
        // Any model other than ExampleModel throws ClassCastException here.
        String value = ((ExampleModel) model).getText();
        // The empty model has no text: its row shows a placeholder until the page arrives.
        if (value != null) {
            text.setText(value);
        } else {
            text.setText(R.string.row_loading);
        }
    }
}
