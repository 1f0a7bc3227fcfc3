/*
 * On each finger lift, tests the touch point against the compound drawables in the order right,
 * left, top, bottom, sends the first hit's side to the listener and consumes the event. Other
 * touches, and any touch while no listener is set, go to the normal text-field handling.
 */
package com.CylaNor.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** An edit text that reports a tap on one of its compound drawables, with the drawable's side. */
public class CustomEditText extends TextInputEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so a press that ends on a drawable fires once.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            // getCompoundDrawables returns left, top, right and bottom, hence indexes 0 to 3.
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The right zone runs from one icon width inside the right padding out to the edge:
            // with width 400, padding 16 and a 48-wide icon, any x from 336 up is a hit.
            if (hit(drawables[2], x >= getWidth() - getPaddingRight() - bounds(drawables[2]).width())) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                return true;
            } else if (hit(drawables[0], x <= getPaddingLeft() + bounds(drawables[0]).width())) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                return true;
            } else if (hit(drawables[1], y <= getPaddingTop() + bounds(drawables[1]).height())) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                return true;
            } else if (hit(drawables[3], y >= getHeight() - getPaddingBottom() - bounds(drawables[3]).height())) {
                clickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A missing drawable never counts as a hit, whatever the coordinates.
     */
    private static boolean hit(Drawable drawable, boolean inside) {
        return drawable != null && inside;
    }

    private static Rect bounds(Drawable drawable) {
        // An empty Rect gives a missing drawable zero width and height, so the zone tests run
        // without a null check.
        return drawable == null ? new Rect() : drawable.getBounds();
    }
}
