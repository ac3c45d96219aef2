package io.github.ralvinia.libwidget.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/** A text field; the clear icon is left to the layout. */
public class ClearWriteEditText extends AppCompatEditText {
    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
