/*
 * Builds a RecyclerView with a draggable scroll handle and a label bubble, and works with
 * AbstractRecyclerAdapter to load data page by page. On each scroll the handle moves in proportion
 * to the visible position, and getData works out which pages cover the visible window, asking
 * OnRecyclerDataLoader for any that the adapter lacks. Dragging the handle maps its top margin to
 * an item position and updates the label. On release the list scrolls to that position. The scroll
 * listener is detached for the length of a drag, and the actionUp flag makes the first scroll
 * after release leave the handle where it was dropped. setLayoutManager and setAdapter must be
 * called before the list scrolls or is touched, because the listeners read both.
 */
package mitaza.scrolllibrary.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mitaza.scrolllibrary.R;
import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.interfaces.OnScrollHandlerListener;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public class FastScrollRecycler<VH extends AbstractViewHolder, T extends AbstractAnimatorModel> extends LinearLayout {

    private RecyclerView recycler;
    private AbstractRecyclerAdapter<VH, T> adapter;
    private TextView scrollLabel;
    private LinearLayout scrollHandleLayout;
    private ImageView scrollHandle;
    /**
     * Together with lastBottomPosition, bounds the last window requested from the loader; getData
     * does nothing while the last visible position stays inside it, and clearData resets both.
     */
    private int lastTopPosition = 0;
    private int lastBottomPosition = 0;
    private static final String PROPERTY_ALPHA = "alpha";
    private static final int BUBBLE_ANIMATION_DURATION = 1000;
    private ObjectAnimator currentAnimator = null;
    private OnRecyclerDataLoader<VH, T> callback;
    private OnScrollHandlerListener scrollCallback;
    private static final float ALPHA_INVISIBLE_VALUE = 0f;
    private static final float ALPHA_VISIBLE_VALUE = 1f;
    /**
     * Set only on touch-down, so the deltaY passed to onDragFastScroll is the total movement since
     * the press, not the step since the last move.
     */
    private PointF prevPoint;
    private int screenHeight;
    /**
     * Raised on release so that the next onScrolled skips moving the handle, then cleared there.
     */
    private boolean actionUp = false;

    private RecyclerView.LayoutManager layoutManager;
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    /**
     * Buffer for the per-span first positions of a staggered grid, reused across calls.
     */
    private int[] firstVisiblePositions;

    private enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    public int getRecyclerLayoutId() {
        return R.layout.fast_scroll_recycler_view;
    }

    public FastScrollRecycler(Context context) {
        this(context, null);
    }

    public FastScrollRecycler(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fast-scroll handle is shown and made touchable only when fastScrollEnabled is true
     * (default false). Its minimum height defaults to 50 px. The scroll listener is attached in
     * every case.
     */
    public FastScrollRecycler(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.FastScrollRecycler, 0, 0);
        boolean fastScrollEnabled;
        float scrollHandlerMinHeight;
        try {
            fastScrollEnabled = a.getBoolean(R.styleable.FastScrollRecycler_fastScrollEnabled,
                    false);
            scrollHandlerMinHeight = a.getDimension(R.styleable.FastScrollRecycler_scrollHandlerMinHeight,
                    50);
        } finally {
            a.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getRecyclerLayoutId(), this, true);
        recycler = findViewById(R.id.recycler);
        scrollHandleLayout = findViewById(R.id.imScrollerHandleLayout);
        scrollLabel = findViewById(R.id.txScrollerValue);
        scrollHandle = findViewById(R.id.imScrollerHandle);
        recycler.addOnScrollListener(onScrollListener);
        if (fastScrollEnabled) {
            scrollHandleLayout.setVisibility(VISIBLE);
            scrollHandleLayout.setOnTouchListener(touchListener);
        }
        scrollHandleLayout.setMinimumHeight((int) scrollHandlerMinHeight);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The replacement takes the old label's index in the same parent, so the layout order is kept;
     * null throws.
     */
    public void setCustomScrollLabelView(TextView label) {
        if (label != null) {
            ViewGroup parent = (ViewGroup) scrollLabel.getParent();
            int index = parent.indexOfChild(scrollLabel);
            parent.removeView(scrollLabel);
            scrollLabel = label;
            parent.addView(scrollLabel, index);
        } else {
            throw new RuntimeException(" Resource does not exist ");
        }
    }

    public void setCustomScrollHandleView(ImageView handle) {
        if (handle != null) {
            ViewGroup parent = (ViewGroup) scrollHandle.getParent();
            int index = parent.indexOfChild(scrollHandle);
            parent.removeView(scrollHandle);
            scrollHandle = handle;
            parent.addView(scrollHandle, index);
        } else {
            throw new RuntimeException(" Resource does not exist ");
        }
    }
    public TextView getScrollLabel(){
        return scrollLabel;
    }

    public ImageView getScrollHandle(){
        return scrollHandle;
    }

    public void setCustomScrollViews(TextView textView, ImageView scrollHandleView){
        setCustomScrollLabelView(textView);
        setCustomScrollHandleView(scrollHandleView);
    }

    /**
     * Reads layoutManagerType, so setLayoutManager must have run first.
     */
    protected int getLastVisibleItemPosition() {
        int lastVisibleItemPosition = -1;
        switch (layoutManagerType) {
            case LINEAR:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                break;
            case GRID:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                // For staggered grids, the last is the largest per-span last-visible position.
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                lastVisibleItemPosition = findMax(staggeredGridLayoutManager.findLastVisibleItemPositions(null));
                break;
        }
        return lastVisibleItemPosition;
    }

    protected int getFirstVisibleItemPosition() {
        int firstVisibleItemPosition = -1;
        switch (layoutManagerType) {
            case LINEAR:
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                break;
            case GRID:
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                firstVisibleItemPosition = caseStaggeredGrid(layoutManager);
                break;
        }
        return firstVisibleItemPosition;
    }

    /**
     * Returns the largest of the spans' first visible positions.
     */
    protected int caseStaggeredGrid(RecyclerView.LayoutManager layoutManager) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
        // The array is sized from the span count, and again whenever that count changes.
        if (firstVisiblePositions == null || firstVisiblePositions.length != staggeredGridLayoutManager.getSpanCount())
            firstVisiblePositions = new int[staggeredGridLayoutManager.getSpanCount()];
        staggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
        return findMax(firstVisiblePositions);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recycler.setLayoutManager(layoutManager);
        // The type follows each manager set. GridLayoutManager is tested before
        // LinearLayoutManager because it extends it.
        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
        } else {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recycler.setItemAnimator(itemAnimator);
    }

    public void setAdapter(AbstractRecyclerAdapter<VH, T> adapter) {
        this.adapter = adapter;
        recycler.setAdapter(adapter);
    }

    /**
     * Uses raw screen Y. Down, move, up, cancel and outside are consumed; any other action is left
     * unhandled.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    actionMove(y);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    actionUp();
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * The label starts from the handle's current top. Detaching the scroll listener keeps
     * onScrolled from moving the handle or requesting pages until release.
     */
    private void actionDown(float y) {
        prevPoint = new PointF(0, y);
        int targetPosition = getTargetPosition(getHandlerTop());
        showBubbleAnimation();
        updateBubbleTextPosition(targetPosition);
        scrollHandle.setSelected(true);
        recycler.removeOnScrollListener(onScrollListener);
        if (scrollCallback != null){
            scrollCallback.startDragFastScroll();
        }
    }

    /**
     * The flag is set before scrolling so that the resulting onScrolled keeps the handle where it
     * was dropped; getData still runs on that call.
     */
    private void actionUp() {
        actionUp = true;
        updateRecyclerViewPosition(getHandlerTop());
        scrollHandle.setSelected(false);
        recycler.addOnScrollListener(onScrollListener);
        hideBubbleAnimation();
        if (scrollCallback != null){
            scrollCallback.endDragFastScroll();
        }
    }

    /**
     * offsetY centres the handle on the finger: with a list top of 200, a handle 40 high and y =
     * 500, it is 500 - 200 - 20 = 280. The value is clamped to 0 and the track height, and the
     * drag callback fires only inside that range.
     */
    private void actionMove(float y) {
        Rect rect = new Rect();
        recycler.getGlobalVisibleRect(rect);
        float deltaY = y - prevPoint.y;
        float offsetY = y - rect.top - scrollHandle.getHeight() / 2;
        if (offsetY > 0 && offsetY < getRecycleRealHeight()) {
            updateScrollHandlerOffset(offsetY);
            if (scrollCallback != null){
                scrollCallback.onDragFastScroll(deltaY);
            }
        } else if (offsetY<= 0){
            updateScrollHandlerOffset(0);
        } else {
            updateScrollHandlerOffset(getRecycleRealHeight());
        }
    }

    private void updateScrollHandlerOffset(float offsetY) {
        updateScrollerHandlePosition(offsetY);
        updateBubbleTextPosition(getTargetPosition(offsetY));
    }

    /**
     * The handle layout must sit in a FrameLayout, because its top margin serves as its position.
     */
    private float getHandlerTop() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollHandleLayout.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * Maps the handle top to a position, jumps the list there and sets the label.
     */
    private void updateRecyclerViewPosition(float y) {
        int targetPos = getTargetPosition(y);
        recycler.scrollToPosition(targetPos);
        String labelText = adapter.getScrollName(targetPos);
        if (labelText != null) {
            scrollLabel.setText(labelText);
        }
    }

    private void updateBubbleTextPosition(int targetPos) {
        String labelText = adapter.getScrollName(targetPos);
        if (labelText != null) {
            scrollLabel.setText(labelText);
        }
    }

    /**
     * Moves the handle, then takes the label position from the new top margin.
     */
    private void updateRecycleScrollerHandlePosition(float y) {
        updateScrollerHandlePosition(y);
        int pos = getTargetPosition(getHandlerTop());
        updateBubbleTextPosition(pos + 1);
    }

    private void updateScrollerHandlePosition(float margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollHandleLayout.getLayoutParams();
        layoutParams.topMargin = (int) margin;
        scrollHandleLayout.setLayoutParams(layoutParams);
    }

    /**
     * Maps 0 to the track height linearly onto 0 to count - 1: with 100 items and a track of 990,
     * y = 495 gives 99 * 495 / 990 = 49.
     */
    private int getTargetPosition(float y) {
        return (int) (((adapter.getItemCount() - 1) * y) / getRecycleRealHeight());
    }

    private float getToolBarHeight() {
        return screenHeight - recycler.getHeight() + (scrollHandle.getHeight() / 2.0f);
    }

    /**
     * Track height is the visible height minus the handle height, so the bottom of the handle
     * stays inside the list.
     */
    private float getRecycleRealHeight() {
        Rect rect = new Rect();
        recycler.getLocalVisibleRect(rect);
        int height = rect.bottom - rect.top;
        return height - scrollHandle.getHeight();
    }

    /**
     * display the animation when drag the scroll
     */
    private void showBubbleAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        // Cancelling the previous fade first stops two animators from fighting over alpha; each
        // fade starts from a fixed alpha.
        currentAnimator = ObjectAnimator.ofFloat(scrollLabel, PROPERTY_ALPHA, ALPHA_INVISIBLE_VALUE, ALPHA_VISIBLE_VALUE).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }

    /**
     * hide the animation when isn't drag the scroll
     */
    private void hideBubbleAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        currentAnimator = ObjectAnimator.ofFloat(scrollLabel, PROPERTY_ALPHA, ALPHA_VISIBLE_VALUE, ALPHA_INVISIBLE_VALUE).setDuration(BUBBLE_ANIMATION_DURATION);
        currentAnimator.start();
    }

    /**
     * loading data for the placeholder items present in the current adapter
     * recyclerview
     */
    private void getData() {
        // Example with a limit of 100 and 1000 items, first visible 95, last 105 and a fresh
        // window of 0: offset is 100 and loadLimit is 100. Because getOffset(95) = 0 differs from
        // 100, the window straddles two pages, so offset becomes 0 and loadLimit becomes 200.
        // Positions 0 to 200 are requested and become the new window, and a later last position of
        // 150 triggers nothing.
        int lastPosition = getLastVisibleItemPosition();
        int firstPosition = getFirstVisibleItemPosition();
        int visibleItems = lastPosition - firstPosition;
        if (lastPosition >= lastBottomPosition
                || lastTopPosition >= lastPosition) {
            int offset = getOffset(lastPosition);
            int loadLimit = getLimit(offset);
            if (offset > 0 && (offset != getOffset(lastPosition - visibleItems))) {
                offset = offset - adapter.getLoadingLimit();
                loadLimit += getLimit(offset);
            }
            loadDataOffset(offset, loadLimit);
            lastTopPosition = offset;
            lastBottomPosition = offset + loadLimit;
        }
    }

    /**
     * Rounds down to a multiple of the loading limit, so 250 gives 200; the limit must not be
     * zero.
     */
    private int getOffset(int position) {
        return adapter.getLoadingLimit() * (position / adapter.getLoadingLimit());
    }

    /**
     * Clips the final page to the item count: with 1000 items and a limit of 100, position 950
     * gives 50.
     */
    private int getLimit(int position) {
        return (position + adapter.getLoadingLimit()) > adapter.getItemCount() ?
                adapter.getItemCount() - position :
                adapter.getLoadingLimit();
    }

    /**
     * Any pending load is cancelled before the new request. The callback has no null check, so it
     * must be registered before a scroll needs data.
     */
    private void loadDataOffset(int offset, int limit) {
        if (!adapter.containsRange(offset, offset + limit)) {
            callback.cancelDataLoader();
            callback.getData(adapter, offset, limit);
        }
    }

    /**
     * The handle y is the track height divided by the item count, times the position. The position
     * is 0 at the top, otherwise the last visible one: a track of 900 with 100 items and a last
     * position of 50 gives 450.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!actionUp) {
                float pos = getFirstVisibleItemPosition() == 0 ? 0 : getLastVisibleItemPosition();
                float y = getRecycleRealHeight() / adapter.getItemCount() * pos;
                updateRecycleScrollerHandlePosition(y);
            } else {
                actionUp = false;
            }
            getData();
        }
    };

    public void addOnRecyclerDataLoader(OnRecyclerDataLoader<VH, T> dataLoader) {
       this.callback = dataLoader;
    }

    public void addOnScrollHandlerListener(OnScrollHandlerListener onScrollHandlerListener){
        this.scrollCallback = onScrollHandlerListener;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    private int findMax(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int value : positions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Resetting the window makes the next getData request its pages again; the adapter is not
     * notified here.
     */
    public void clearData(){
        adapter.clearAdapterData();
        lastTopPosition = 0;
        lastBottomPosition = 0;
    }

    /**
     * Moves the handle to its proportional spot and scrolls the list without animation.
     */
    public void scrollToPosition(int position){
        float y = getRecycleRealHeight() / adapter.getItemCount() * position;
        updateRecycleScrollerHandlePosition(y);
        recycler.scrollToPosition(position);
    }
}
