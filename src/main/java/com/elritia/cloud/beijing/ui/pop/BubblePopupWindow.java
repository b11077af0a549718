/*
 * Shows a small popup whose content sits in a white rounded box with a triangle pointing back at
 * an anchor view. show() first reduces the requested side to one of four, then passes it to the
 * inner BubbleLayout so its padding makes room for the arrow. It then measures that layout to
 * learn the popup size and places the popup on screen beside the anchor, centred along the other
 * axis. BubbleLayout draws the box and arrow as one path behind the view that setBubbleView placed
 * inside it. The arrow side is the only state the two share, and it must be set before measuring.
 */
package com.elritia.cloud.beijing.ui.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Small speech-bubble popup (e.g. the 男/女 choice beside the gender row): the content sits in a
 * white rounded box whose arrow points at the anchor view. A tap outside closes it.
 */
public class BubblePopupWindow extends PopupWindow {

    /**
     * The popup's content view for its whole life; setBubbleView swaps only its child.
     */
    private final BubbleLayout bubbleLayout;

    public BubblePopupWindow(Context context) {
        super(context);
        bubbleLayout = new BubbleLayout(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background keeps the window itself invisible, so only the shape
        // BubbleLayout paints shows around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(bubbleLayout);
    }

    /**
     * Puts the view into the bubble, replacing what was there.
     */
    public void setBubbleView(View view) {
        bubbleLayout.removeAllViews();
        // A view can have only one parent, so it is detached from any earlier one first; addView
        // would otherwise throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bubbleLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the bubble on the given side of the anchor (Gravity.BOTTOM, TOP, LEFT or RIGHT;
     * anything else counts as BOTTOM), centred on it, with the arrow towards the anchor.
     *
     * @param offset extra gap in pixels between the anchor and the arrow tip
     */
    public void show(View anchor, int gravity, float offset) {
        // Only the side bits survive the mask, so relative START and END fall to LEFT and RIGHT,
        // while combined values such as TOP|CENTER_HORIZONTAL match no case and are shown as
        // BOTTOM.
        int side = gravity & (Gravity.VERTICAL_GRAVITY_MASK | Gravity.HORIZONTAL_GRAVITY_MASK);
        if (side != Gravity.TOP && side != Gravity.LEFT && side != Gravity.RIGHT) {
            side = Gravity.BOTTOM;
        }
        // The side must be set before measuring, because it changes the padding and so the
        // measured size.
        bubbleLayout.setArrowSide(side);
        // Measured unconstrained, so the size is the content's natural size plus padding, arrow
        // room included, before the popup has ever been laid out.
        bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = bubbleLayout.getMeasuredWidth();
        int popupHeight = bubbleLayout.getMeasuredHeight();

        int[] location = new int[2];
        // Screen coordinates, matching showAtLocation with NO_GRAVITY, which places the popup's
        // top-left corner at x, y.
        anchor.getLocationOnScreen(location);
        int gap = Math.round(offset);
        int x;
        int y;
        switch (side) {
            case Gravity.TOP:
                // Centring example: an anchor at x 100 that is 200 wide, with a popup 80 wide,
                // gives x = 100 + 60 = 160, so the arrow tip at the popup's centre lines up with
                // the anchor's centre.
                x = location[0] + (anchor.getWidth() - popupWidth) / 2;
                y = location[1] - popupHeight - gap;
                break;
            case Gravity.LEFT:
                x = location[0] - popupWidth - gap;
                y = location[1] + (anchor.getHeight() - popupHeight) / 2;
                break;
            case Gravity.RIGHT:
                x = location[0] + anchor.getWidth() + gap;
                y = location[1] + (anchor.getHeight() - popupHeight) / 2;
                break;
            default:
                x = location[0] + (anchor.getWidth() - popupWidth) / 2;
                y = location[1] + anchor.getHeight() + gap;
                break;
        }
        // Coordinates are clamped only at the screen's left and top edges, never at the right or
        // bottom.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    /**
     * White rounded box with a triangular arrow on one side, drawn behind its single child.
     */
    private static final class BubbleLayout extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF box = new RectF();
        private final float radius;
        private final int arrowSize;
        private final int padding;
        private int arrowSide = Gravity.BOTTOM;

        BubbleLayout(Context context) {
            super(context);
            // Sizes are in dp scaled by density: at density 2 the corner radius is 12 px, the
            // arrow is 16 px deep and the padding is 16 px.
            float density = context.getResources().getDisplayMetrics().density;
            radius = 6 * density;
            arrowSize = Math.round(8 * density);
            padding = Math.round(8 * density);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(3 * density, 0, density, 0x33000000);
            // Shadow layers on paths are drawn only by software rendering, hence the software
            // layer; setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
            setWillNotDraw(false);
            applyPadding();
        }

        /**
         * The side of the anchor the bubble is shown on; the arrow is on the opposite edge.
         */
        void setArrowSide(int side) {
            arrowSide = side;
            applyPadding();
        }

        /**
         * The arrow's edge gets arrowSize extra padding so children never overlap it; with side
         * BOTTOM at density 2 the top padding is 32 px and the others 16 px.
         */
        private void applyPadding() {
            setPadding(padding + (arrowSide == Gravity.RIGHT ? arrowSize : 0),
                    padding + (arrowSide == Gravity.BOTTOM ? arrowSize : 0),
                    padding + (arrowSide == Gravity.LEFT ? arrowSize : 0),
                    padding + (arrowSide == Gravity.TOP ? arrowSize : 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            // The rounded box fills the view except for an arrowSize strip on the arrow edge,
            // which is the edge facing the anchor.
            box.set(arrowSide == Gravity.RIGHT ? arrowSize : 0,
                    arrowSide == Gravity.BOTTOM ? arrowSize : 0,
                    w - (arrowSide == Gravity.LEFT ? arrowSize : 0),
                    h - (arrowSide == Gravity.TOP ? arrowSize : 0));
            path.reset();
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
            // Each triangle has a base of twice arrowSize on the box edge, centred on the view,
            // and its tip on the view's outer edge.
            Path arrow = new Path();
            switch (arrowSide) {
                case Gravity.TOP:
                    arrow.moveTo(w / 2 - arrowSize, box.bottom);
                    arrow.lineTo(w / 2, h);
                    arrow.lineTo(w / 2 + arrowSize, box.bottom);
                    break;
                case Gravity.LEFT:
                    arrow.moveTo(box.right, h / 2 - arrowSize);
                    arrow.lineTo(w, h / 2);
                    arrow.lineTo(box.right, h / 2 + arrowSize);
                    break;
                case Gravity.RIGHT:
                    arrow.moveTo(box.left, h / 2 - arrowSize);
                    arrow.lineTo(0, h / 2);
                    arrow.lineTo(box.left, h / 2 + arrowSize);
                    break;
                default:
                    arrow.moveTo(w / 2 - arrowSize, box.top);
                    arrow.lineTo(w / 2, 0);
                    arrow.lineTo(w / 2 + arrowSize, box.top);
                    break;
            }
            arrow.close();
            // Merging the triangle into the box gives one outline, so the shadow runs around both
            // without a seam between them.
            path.op(arrow, Path.Op.UNION);
            // Children are drawn after this in dispatchDraw, so they sit on top of the shape.
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
