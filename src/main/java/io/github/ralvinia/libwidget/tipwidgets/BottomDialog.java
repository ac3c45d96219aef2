package io.github.ralvinia.libwidget.tipwidgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog along the bottom of the screen. Subclasses give the layout and bind its views;
 * show commits asynchronously, so what bindView reads may still be set after show.
 */
public abstract class BottomDialog extends DialogFragment {
    private static final String TAG = "BottomDialog";

    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    /** Whether a touch outside the dialog closes it. */
    public boolean getCancelOutside() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Binds once the view state is restored: a dialog shown again keeps the view state of its
     * last showing (the text typed then), which would cover what the caller has set since.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        bindView(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(getCancelOutside());
        }
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public BottomDialog show(FragmentManager fragmentManager) {
        show(fragmentManager, TAG);
        return this;
    }
}
