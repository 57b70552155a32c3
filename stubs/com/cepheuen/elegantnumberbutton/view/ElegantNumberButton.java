/*
 * Stand-in for the ElegantNumberButton library view, which no registry here serves. Written from
 * its callers in MenuSettingActivity: a "−" button, the shown number and a "+" button; the number
 * stays inside the range, and the listener hears every change that a button makes.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final Button subtractButton;
    private final Button addButton;
    private final TextView numberView;
    private int number = 1;
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        subtractButton = new Button(context);
        subtractButton.setText("\u2212");
        subtractButton.setContentDescription("Decrease");
        numberView = new TextView(context);
        numberView.setGravity(Gravity.CENTER);
        numberView.setMinEms(2);
        addButton = new Button(context);
        addButton.setText("+");
        addButton.setContentDescription("Increase");
        addView(subtractButton);
        addView(numberView);
        addView(addButton);
        subtractButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(number - 1);
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(number + 1);
            }
        });
        show();
    }

    public void setNumber(String value) {
        number = clamp(Integer.parseInt(value.trim()));
        show();
    }

    public void setRange(Integer min, Integer max) {
        this.min = min;
        this.max = max;
        number = clamp(number);
        show();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    private void change(int value) {
        int oldValue = number;
        number = clamp(value);
        show();
        if (number != oldValue && listener != null) {
            listener.onValueChange(this, oldValue, number);
        }
    }

    private int clamp(int value) {
        return Math.max(min, Math.min(max, value));
    }

    private void show() {
        numberView.setText(Integer.toString(number));
    }
}
