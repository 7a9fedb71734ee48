/*
 * Base for row models, holding one animated flag that starts false. RulesTest expects the flag to
 * be set after binding.
 */
package mitaza.scrolllibrary.model;

public abstract class AbstractAnimatorModel {

    private boolean animated;

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
