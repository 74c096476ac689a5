// Stand-in for it.sephiroth.android.library.numberpicker.NumberPicker (not served): a whole
// number in the range the layout sets (app:picker_min, app:picker_max), shown between a minus and
// a plus button. A press is a touch: start, the change with fromUser true, stop.
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public interface OnNumberPickerChangeListener {
        void onProgressChanged(NumberPicker numberPicker, int progress, boolean fromUser);

        void onStartTrackingTouch(NumberPicker numberPicker);

        void onStopTrackingTouch(NumberPicker numberPicker);
    }

    private final TextView valueText;
    private int min;
    private int max = 100;
    private int progress;
    private OnNumberPickerChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is always horizontal, because the library's app:picker_orientation attribute
        // is not read.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        min = intAttr(context, attrs, "picker_min", min);
        max = intAttr(context, attrs, "picker_max", max);
        progress = min;
        // Each press moves by exactly 1, because the library's app:picker_stepSize attribute is
        // not read.
        addView(button(context, "-", -1));
        // This is a plain TextView, so the number can't be typed in as it can in the library's
        // editable field.
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(2);
        addView(valueText);
        addView(button(context, "+", 1));
        valueText.setText(String.valueOf(progress));
    }

    static int intAttr(Context context, AttributeSet attrs, String name, int defaultValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = values.getInt(0, defaultValue);
        values.recycle();
        return value;
    }

    private Button button(Context context, String label, final int step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onStartTrackingTouch(NumberPicker.this);
                change(progress + step, true);
                if (listener != null) listener.onStopTrackingTouch(NumberPicker.this);
            }
        });
        return button;
    }

    public void setNumberPickerChangeListener(OnNumberPickerChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int value) {
        change(value, false);
    }

    private void change(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) {
            return;
        }
        progress = value;
        valueText.setText(String.valueOf(value));
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }
}
