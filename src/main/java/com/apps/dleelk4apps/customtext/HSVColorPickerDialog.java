/*
 * Keeps one hue, saturation and value array that everything in the dialog shares. The constructor
 * fills it from the initial colour and then builds the swatch and three bars from it. Each bar's
 * listener writes its own slot and repaints the swatch from the whole array. OK turns that same
 * array back into a colour, so the listener gets whatever the bars last set.
 */
package com.apps.dleelk4apps.customtext;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * A dialog that picks a colour by hue, saturation and value, one bar each, starting at the initial
 * colour. The swatch on top shows the colour picked; OK hands it to the listener, Cancel hands none.
 */
public class HSVColorPickerDialog extends AlertDialog {

    public interface OnColorSelectedListener {
        void colorSelected(Integer color);
    }

    // hue in degrees (0..360), saturation and value as fractions (0..1); the bars hold the value
    // scaled by SCALES.
    private static final int[] SCALES = {1, 100, 100};
    private static final int[] MAXIMA = {360, 100, 100};
    /**
     * Slot i belongs to bar i; the slots stay exactly as colorToHSV gave them until a bar moves.
     */
    private final float[] hsv = new float[3];
    private final View swatch;

    public HSVColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        Color.colorToHSV(initialColor, hsv);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        swatch = new View(context);
        swatch.setBackgroundColor(Color.HSVToColor(hsv));
        // The swatch is a fixed 120 pixels tall and as wide as the layout.
        layout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // Bars are added in array order, so the first bar is hue, the second saturation and the
        // third value.
        for (int i = 0; i < hsv.length; i++) {
            layout.addView(createBar(context, i));
        }
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads hsv at the moment OK is pressed, so a colour that was never touched comes
                // back as the initial colour.
                listener.colorSelected(Color.HSVToColor(hsv));
            }
        });
        // With no click listener, Cancel only closes the dialog and the colour listener is never
        // called.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    private SeekBar createBar(Context context, final int index) {
        SeekBar bar = new SeekBar(context);
        // The maximum is set before the progress because a bar's default top is 100; set the other
        // way round, a hue of 200 would be clamped to 100.
        bar.setMax(MAXIMA[index]);
        // The value is rounded to the bar's step, so a grey with value 0.502 shows at 50. The
        // listener is attached only after this, so placing the bar does not write 0.50 back into
        // hsv.
        bar.setProgress(Math.round(hsv[index] * SCALES[index]));
        bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so setProgress from code also updates the colour. A
                // value bar set to 73 stores 0.73; a hue bar set to 200 stores 200 degrees.
                hsv[index] = (float) progress / SCALES[index];
                swatch.setBackgroundColor(Color.HSVToColor(hsv));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
