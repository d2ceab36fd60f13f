package com.zallato.sdk.abroad.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.sdk.abroad.utils.ImageLoaderFactory;

/**
 * One menu item of the float view: an icon with a red point over its corner, and a name below.
 */
public class FloatItemView extends LinearLayout {

    /** The menu item's id (its notices are kept under it). */
    public String mId;
    private final View mRedpoint;

    public FloatItemView(Context context, String iconUrl, String name, String id) {
        super(context);
        mId = id;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Every size goes through dp() so it scales with screen density; at density 2.0 the 4 dp
        // padding is 8 px on each side and the icon is 64 px square.
        int padding = dp(4);
        setPadding(padding, padding, padding, padding);

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(32), dp(32)));
        ImageLoaderFactory.getImageLoader(context).displayImage(iconUrl, icon);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mRedpoint = new View(context);
        mRedpoint.setBackground(dot);
        mRedpoint.setVisibility(GONE);
        // The dot is added after the icon, so it is drawn over it. The frame wraps the icon's
        // size, so TOP|RIGHT lands the dot on the icon's own corner.
        iconFrame.addView(mRedpoint, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(name);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setSingleLine(true);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showRedpoint(boolean show) {
        mRedpoint.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The int cast truncates the result; at density 2.625, dp(4) gives 10.5, which becomes 10 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
