/*
 * Shows an adjustable trip distance beside an odometer readout and lets a horizontal drag step the
 * trip value up or down. Touches go to a HorizontalScroller whose callbacks, through
 * DistanceDragHandler, call scrollByPixels and the drag hooks here. scrollByPixels turns dragged
 * pixels into item steps, each item worth unitScale meters, so the value is currentItem *
 * unitScale. While a drag runs, setDistance ignores outside updates, the odometer panel shrinks
 * and dims, and two arrows beside it fade in; they fade out when the drag ends.
 */
package com.mitenex.rallycomputer.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.mitenex.rallycomputer.R;
import com.mitenex.rallycomputer.settings.Units;

public class DistanceManipulatorView extends LinearLayout implements
        SizeListener {
    private static final int FADE_ALPHA_MAX = 0xFF;
    private static final long FADE_DURATION_MS = 500L;
    private static final int FADE_ALPHA_MIN = 0;

    /**
     * Meters per item below and at or above Units.metersPerKm; unitScale holds one of these two.
     */
    private final int smallStep = 1;
    private final int largeStep = 10;

    /**
     * Set and cleared by DistanceDragHandler around a drag; blocks setDistance and keeps touch
     * handling alive when disabled.
     */
    protected boolean dragging;
    DistanceListener listener;
    /**
     * Index of the shown value; its distance is currentItem * unitScale meters.
     */
    int currentItem;
    /**
     * Pixel width of "88" in the trip text; one item step per this many dragged pixels.
     */
    private int itemSize;

    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Path arrowPath = new Path();
    private LinearLayout tripPanel;
    private TextView tripView, tripUnitView;
    private OdoView odoPanel;
    private LinearLayout mainPanel;
    /**
     * Alpha of the arrow fill, animated between 0 and 255 through setFade; starts at 0, so the
     * arrows are hidden until a drag.
     */
    private int fadeAlpha = FADE_ALPHA_MIN;
    private int unitScale = 1;
    private Handler redrawHandler = new InvalidateHandler(this);
    /**
     * Meters added to the trip value for the odometer readout only.
     */
    private double extraDistance = 0;
    private int panelWidth;
    private int arrowTop;
    private int arrowX;
    private int arrowHeight;
    private float arrowInset;
    private int width;

    /**
     * Dragged pixels not yet turned into item steps.
     */
    protected int scrollOffset;

    /**
     * Scales dp by densityDpi / DENSITY_DEFAULT: 2 dp at 320 dpi is 2 * 320 / 160 = 4 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp
                * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Large step once position * the current unitScale reaches Units.metersPerKm, small step
     * otherwise.
     */
    private int scaleForPosition(int position) {
        return unitScale * position >= Units.metersPerKm ? largeStep
                : smallStep;
    }

    private GestureScroller createScroller(ScrollCallback callback) {
        return new HorizontalScroller(getContext(), callback);
    }

    /**
     * Same threshold as scaleForPosition, but tested on meters scaled by Units.mScale rather than
     * on an item position.
     */
    private void updateScale(double meters) {
        if (meters * Units.mScale >= Units.metersPerKm) {
            unitScale = largeStep;
        } else
            unitScale = smallStep;
    }

    /**
     * Traces a triangle with its tip at (0, -height / 2) and its base along x = width / 2 from y 0
     * to y -height, so it lies above the origin and points left; dispatchDraw moves it into place.
     * Width 40 and height 60 give tip (0, -30) and base from (20, 0) to (20, -60).
     */
    private void buildArrow(int width, int height, Path path) {
        int centerX = width / 2;
        int centerY = -height / 2;
        int thirdHeight = height / 3;
        path.moveTo(0, centerY);
        path.lineTo(centerX, 0);
        path.lineTo(centerX, -2 * thirdHeight);
        path.lineTo(centerX, -height);
        path.close();
    }

    private void initScroller(Context context) {
        // The handler writes dragging and scrollOffset back into this view and calls its
        // package-private methods.
        scroller = createScroller(new DistanceDragHandler(this));
    }

    protected GestureScroller scroller;

    public DistanceManipulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(
                R.layout.view_distance_manipulator, this);
        // Views are found after inflation; tripView is needed below to measure itemSize.
        findViews();
        initPaints();
        itemSize = (int) tripView.getPaint().measureText("88");
        setClipChildren(false);
        initScroller(getContext());
    }

    /**
     * Returns {number text, unit name}. The value is scaled by Units.mScale; only if it then
     * exceeds Units.metersPerKm is it turned back to meters, divided by 1000, scaled by
     * Units.kmScale and printed with formatKm and Units.kmUnit. Otherwise formatM and Units.mUnit
     * are used, including a value exactly at the threshold.
     */
    private String[] formatDistance(double adjusted, String formatKm,
            String formatM) {
        adjusted *= Units.mScale;
        String unitName = Units.mUnit;
        if (adjusted > Units.metersPerKm) {
            adjusted /= Units.mScale;
            adjusted /= 1000;
            adjusted *= Units.kmScale;
            unitName = Units.kmUnit;
            return new String[] { String.format(formatKm, adjusted), unitName };
        } else
            return new String[] { String.format(formatM, adjusted), unitName };
    }

    /**
     * Adds delta to scrollOffset, takes whole items out of it as steps and keeps the rest; a
     * positive offset lowers the item, and a rest above half an item counts as one more step. With
     * itemDimension 40, currentItem 5, offset 0 and delta 70: movement 1, target 4, rest 30 above
     * 20, so newItem 3, movement 2, and scrollOffset ends at 70 - 80 = -10. Delta 50 instead
     * leaves rest 10, newItem 4 and scrollOffset 10.
     */
    final void scrollByPixels(int delta) {
        int newItem = 0;
        scrollOffset += delta;
        int itemDimension = getItemDimension();
        int movement = scrollOffset / itemDimension; // calculate how many items
                                                     // should be scrolled
        int target = currentItem - movement;

        int offset = scrollOffset % itemDimension;

        // ignore offsets of up to half an item
        if (Math.abs(offset) <= itemDimension / 2)
            offset = 0;

        // Below zero the item clamps to 0, and currentItem's full count of steps is taken from the
        // offset.
        if (target < 0) {
            movement = currentItem;
        } else if (target > 0 && offset > 0) { // scrolling forwards
            newItem = target - 1;
            movement++;
        } else if (offset < 0) { // scrolling backwards
            newItem = target + 1;
            movement--;
        } else {
            newItem = target;
        }

        // setCurrentItem zeroes scrollOffset, so the value is saved to rebuild the leftover
        // afterwards.
        int oldScroll = scrollOffset;
        if (newItem != currentItem)
            setCurrentItem(newItem);
        else // but update view even if item has not changed
            updateDisplay();
        int scrollDim = getBaseDimension();

        scrollOffset = (oldScroll) - movement * itemDimension;
        if (scrollOffset > scrollDim) {
            scrollOffset = scrollDim + scrollOffset % scrollDim;
        }
    }

    protected void onDragStart() {
        fadeInOdoPanel();
    }

    protected void onDragFinished() {
        fadeOutOdoPanel();
    }

    protected void onPressed() {
    }

    protected void onReleased() {
    }

    /**
     * Converts pos to its index under newScale and returns {index, scale}. Small to large divides
     * by largeStep and rounds up on a remainder above 5: 1004 gives 100, 1006 gives 101. Large to
     * small gives pos * 10 + 9, so 99 becomes 999.
     */
    private int[] resolveItemAndScale(int pos, int newScale) {
        if (unitScale == newScale)
            return new int[] { pos, unitScale };
        int newCurrentItem;
        if (unitScale == smallStep) {
            // new scale is large
            newCurrentItem = pos / largeStep;
            int fraction = pos % largeStep;
            // round up if more than half
            if (fraction > largeStep / 2)
                newCurrentItem++;
        } else {
            // going from large scale to small scale
            newCurrentItem = (pos * largeStep + largeStep) - smallStep;
        }
        return new int[] { newCurrentItem, newScale };

    }

    /**
     * Divides meters by unitScale, rounding up only on a remainder above half a step: with
     * unitScale 10, 1236 gives 124 and 1235 gives 123.
     */
    private int toItemIndex(int distance) {
        if (unitScale > 1) {
            int itemIndex = distance / unitScale;
            int remainder = distance % unitScale;
            if (remainder > unitScale / 2)
                itemIndex++;
            return itemIndex;
        } else
            return distance;

    }

    private ObjectAnimator createFadeAnimator(int from, int to) {
        ObjectAnimator fader = ObjectAnimator.ofInt(this,
                "fade", from, to);
        fader.setDuration(FADE_DURATION_MS);
        return fader;
    }

    /**
     * Used for both readouts and for the value reported when a drag stops.
     */
    final long toDistance(int itemCount) {
        return itemCount * unitScale;
    }

    /**
     * Plays the 300 ms odometer shrink to 75% and dim to half alpha together with the 500 ms arrow
     * fade-in.
     */
    private void fadeInOdoPanel() {
        ObjectAnimator dialFader = createFadeAnimator(
                FADE_ALPHA_MIN, FADE_ALPHA_MAX);

        com.nineoldandroids.animation.Animator[] odoAnimators = getFadeInOdoPanelAnimator();
        com.nineoldandroids.animation.AnimatorSet odoDialAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
        odoDialAnimatorSet.playTogether(odoAnimators[0], odoAnimators[1],
                odoAnimators[2], dialFader);
        odoDialAnimatorSet.start();
    }

    private com.nineoldandroids.animation.Animator[] getFadeInOdoPanelAnimator() {
        ObjectAnimator animX = ObjectAnimator.ofFloat(odoPanel,
                "scaleX", 1f, .75f);
        animX.setDuration(300L);
        ObjectAnimator animY = ObjectAnimator.ofFloat(odoPanel,
                "scaleY", 1f, .75f);
        animY.setDuration(300L);
        // Given one value, the animator starts from the panel's current alpha.
        ObjectAnimator animFade = ObjectAnimator.ofFloat(odoPanel, "alpha",
                .5f);
        animFade.setDuration(300L);
        return new com.nineoldandroids.animation.Animator[] { animX, animY, animFade };
    }

    private com.nineoldandroids.animation.Animator[] getFadeOutOdoPanelAnimator() {
        ObjectAnimator animX = ObjectAnimator.ofFloat(odoPanel,
                "scaleX", .75f, 1f);
        animX.setDuration(300L);
        ObjectAnimator animY = ObjectAnimator.ofFloat(odoPanel,
                "scaleY", .75f, 1f);
        animY.setDuration(300L);
        ObjectAnimator animFade = ObjectAnimator.ofFloat(odoPanel, "alpha",
                .5f, 1f);
        animFade.setDuration(300L);
        return new com.nineoldandroids.animation.Animator[] { animX, animY, animFade };
    }

    /**
     * Reverses the drag-start animation: odometer back to full size and alpha, arrow alpha from
     * 255 to 0.
     */
    private void fadeOutOdoPanel() {
        ObjectAnimator dialFader = createFadeAnimator(
                FADE_ALPHA_MAX, FADE_ALPHA_MIN);
        com.nineoldandroids.animation.Animator[] odoDialAnimators = getFadeOutOdoPanelAnimator();
        com.nineoldandroids.animation.AnimatorSet odoDialAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
        odoDialAnimatorSet.playTogether(odoDialAnimators[0],
                odoDialAnimators[1], odoDialAnimators[2], dialFader);
        odoDialAnimatorSet.start();
    }

    private void initPaints() {
        fillPaint.setAntiAlias(true);
        // Once onPanelSized sets a gradient shader the arrows take their colors from it;
        // fillPaint's alpha still applies.
        fillPaint.setColor(getResources().getColor(
                R.color.gps_status_green_stroke_col));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(6);
        strokePaint.setTextSize(30);
        strokePaint.setColor(0xFFFFFF00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        arrowPath = new Path();
    }

    private void findViews() {
        tripView = (TextView) findViewById(R.id.trip);
        tripUnitView = (TextView) findViewById(R.id.trip_unit);
        odoPanel = (OdoView) findViewById(R.id.odo_panel);
        // The odometer panel's size reports arrive in onPanelSized, which computes the arrow
        // geometry.
        odoPanel.setListener(this);
        tripPanel = (LinearLayout) findViewById(R.id.trip_panel);
        mainPanel = (LinearLayout) findViewById(R.id.panel);
    }

    /**
     * Trip shows currentItem * unitScale meters; the odometer shows that plus extraDistance; both
     * use two decimals in the large unit and none in the small.
     */
    final void updateDisplay() {
        double adjusted = toDistance(currentItem);
        {
            String[] readout = formatDistance(adjusted, "%.2f", "%.0f");
            tripView.setText(readout[0]);
            tripUnitView.setText(" " + readout[1]);

        }
        {
            adjusted += extraDistance;
            String[] readout = formatDistance(adjusted, "%.2f", "%.0f");
            odoPanel.setReadout(readout[0], " " + readout[1]);
        }
    }

    /**
     * Called only by the animator from createFadeAnimator, through its "fade" property, so a
     * rename must change both.
     */
    @SuppressWarnings("unused")
    private void setFade(int fade) { // for animation
        // dispatchDraw applies fadeAlpha to the arrow fill; the redraw is posted through
        // redrawHandler.
        fadeAlpha = fade;
        redrawHandler.sendEmptyMessage(0);
    }

    public void setDistance(double meters, double offsetMeters) { // do not update
                                                              // while dragging
                                                              // or when
                                                              // disabled
        if (!dragging && isEnabled()) {
            extraDistance = offsetMeters;
            // updateScale must run before toItemIndex, which divides by unitScale. The cast
            // truncates, so 1236.9 meters counts as 1236.
            updateScale(meters);
            currentItem = toItemIndex((int) meters);
            updateDisplay();
        }
    }

    @Override
    public void onPanelSized(int w, int h) {
        // w and h are the odometer panel's size. arrowX is the gap left on each side of it within
        // mainPanel once it shrinks to 75% width; buildArrow makes the arrow half that long.
        // panelWidth 400 and w 200 give (400 - 150) / 2 = 125, an arrow 62 px long, 75% of h tall,
        // with its bottom at the trip panel height plus h.
        panelWidth = mainPanel.getMeasuredWidth();
        arrowHeight = (int) (h * .75);
        arrowTop = tripPanel.getMeasuredHeight() + h;
        arrowX = (int) (panelWidth - w * .75) / 2;
        arrowInset = dpToPx(2, getContext());
        fillPaint.setShader(new LinearGradient(0, 0, 0, h,
                getResources().getColor(R.color.arrow_adjust_green_start),
                getResources().getColor(R.color.arrow_adjust_green_end),
                Shader.TileMode.MIRROR));
    }

    /**
     * Width of this view; DistanceDragHandler clamps scrollOffset to plus or minus this.
     */
    protected int getBaseDimension() {
        return getWidth();
    }

    protected int getItemDimension() {
        // A zero itemSize would make scrollByPixels divide by zero.
        if (itemSize == 0)
            throw new RuntimeException("O kurwa - itemDimension = 0");
        return itemSize;
    }

    /**
     * Draws children first, then both arrows over them at fadeAlpha. The left-pointing arrow sits
     * at (width - panelWidth) / 2 less arrowInset; the right one is the same path mirrored in x
     * and placed at that point plus the odometer width and arrowInset.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        fillPaint.setAlpha(fadeAlpha);
        arrowPath.reset();
        buildArrow(arrowX, arrowHeight, arrowPath);
        arrowPath.offset((width - panelWidth) / 2 - arrowInset, arrowTop);
        canvas.drawPath(arrowPath, fillPaint);
        arrowPath.reset();
        buildArrow(arrowX, arrowHeight, arrowPath);
        Matrix mirror = new Matrix();
        mirror.preScale(-1, 1);
        mirror.postTranslate((width - panelWidth) / 2 + odoPanel.getMeasuredWidth()
                + arrowInset, arrowTop);
        arrowPath.transform(mirror);
        canvas.drawPath(arrowPath, fillPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Kept for dispatchDraw's arrow placement.
        this.width = width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled view still consumes every touch but drives nothing, telling the listener only
        // on the down event; a drag already under way carries on.
        if (!dragging && (!isEnabled())) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
                listener.onTouchRejected();
            return true;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Keeps a scrolling parent from taking over the gesture once the finger moves.
            if (getParent() != null)
                getParent().requestDisallowInterceptTouchEvent(true);
        }

        return scroller.handleTouch(ev);
    }

    public void showNoValue() {
        tripView.setText("-");
        tripUnitView.setText("");
        odoPanel.setReadout("-", "");
    }

    /**
     * Shows zero in the small unit without touching currentItem or the scale.
     */
    public void resetDisplay() {
        tripView.setText("0");
        tripUnitView.setText(" " + Units.mUnit);
        odoPanel.setReadout("0", " " + Units.mUnit);
    }

    public void setCurrentItem(int pos) {
        // Negative positions and the current one are ignored; the scale may change, so the stored
        // item can differ from pos.
        if (pos < 0 || pos == currentItem)
            return;
        int[] vals = resolveItemAndScale(pos, scaleForPosition(pos));
        // The pending pixel offset is dropped; scrollByPixels rebuilds it afterwards.
        scrollOffset = 0;
        currentItem = vals[0];
        unitScale = vals[1];
        updateDisplay();

    };

    public void setDistanceManipulatorListener(DistanceListener listener) {
        this.listener = listener;
    }
}
