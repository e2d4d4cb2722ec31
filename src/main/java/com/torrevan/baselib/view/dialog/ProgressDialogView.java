/*
 * Builds an indeterminate loading indicator in code: a vertical, centered LinearLayout with a
 * rounded translucent dark background that holds a spinner above a message line. All sizes go
 * through GUtils.dip2px, so they scale with screen density.
 */
package com.torrevan.baselib.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrevan.baselib.R;
import com.torrevan.baselib.utils.GUtils;

public class ProgressDialogView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView contentTv;

    public ProgressDialogView(Context context, String content) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);

        int radius = GUtils.dip2px(context, 8);
        int stroke_color = Color.parseColor("#2E3135");

        int padding = GUtils.dip2px(context, 10);
        this.setPadding(padding, padding, padding, padding);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x6F000000);
        gradientDrawable.setCornerRadius(radius);
        // With a stroke width of 0, stroke_color has no visible effect.
        gradientDrawable.setStroke(0, stroke_color);
        this.setBackground(gradientDrawable);

        // The spinner is a fixed 50 by 50 dp square.
        LayoutParams logoLp = new LayoutParams(GUtils.dip2px(context, 50), GUtils.dip2px(context, 50));
        progressBar = new ProgressBar(context, null, R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        this.addView(progressBar, logoLp);

        // The text area has a fixed 250 by 40 dp size, so a long message can be clipped.
        LayoutParams titleLp = new LayoutParams(GUtils.dip2px(context, 250), GUtils.dip2px(context, 40));

        contentTv = new TextView(context);
        contentTv.setPadding(padding,0, padding, padding);
        contentTv.setTextColor(Color.WHITE);
        contentTv.setTextSize(18);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setText(content);

        this.addView(contentTv, titleLp);

    }

}
