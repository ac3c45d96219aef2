/*
 * A SwitchCompat with only the constructor used for XML inflation and no change in behaviour.
 */
package io.github.ralvinia.libwidget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** An on/off switch. */
public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
