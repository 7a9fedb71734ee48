/*
 * Row model that holds the text a row shows, which is null for the shared empty model.
 */
package mitaza.scrolllibrary.example;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public class ExampleModel extends AbstractAnimatorModel {

    private final String text;

    public ExampleModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
