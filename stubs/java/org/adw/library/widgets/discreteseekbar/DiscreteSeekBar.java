// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (not served): a seek bar
// over the whole numbers app:dsb_min..app:dsb_max that reports the value, not the bar position.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        min = intAttr(context, attrs, "dsb_min", 0);
        setMax(intAttr(context, attrs, "dsb_max", 100) - min);
        setProgress(intAttr(context, attrs, "dsb_value", min));
    }

    private static int intAttr(Context context, AttributeSet attrs, String name, int defaultValue) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{id});
        int value = values.getInt(0, defaultValue);
        values.recycle();
        return value;
    }

    /**
     * Values go in with min taken off, but getProgress and getMax are the plain SeekBar's, so they
     * give the bar position and dsb_max minus min, whereas the library's give the value and
     * dsb_max.
     */
    @Override
    public synchronized void setProgress(int value) {
        super.setProgress(value - min);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress + min, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
