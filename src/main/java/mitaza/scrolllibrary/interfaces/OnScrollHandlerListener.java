/*
 * Callbacks for a drag of the fast-scroll handle: start, each move with its vertical delta, then
 * end.
 */
package mitaza.scrolllibrary.interfaces;

public interface OnScrollHandlerListener {

    void startDragFastScroll();

    void onDragFastScroll(float deltaY);

    void endDragFastScroll();
}
