/*
 * Holds UI helpers: bit-flag constants tested with checkBits, a centered short toast built from a
 * layout, and toMain, which combines two API results into the data passed when MainActivity is
 * launched.
 */
package com.drasarel.xiaoanbao.util;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.MainActivity;
import com.drasarel.xiaoanbao.init.BaseActivity;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import rx.Observable;

/**
 * UI工具类
 */
public class UIUtils {
    /**
     * Each mode is a single bit, so modes combine with bitwise OR and are tested with checkBits;
     * the HIGHLIGHT and GLOW sets use the same three values.
     */
    public static final int HIGHLIGHT_MODE_PRESSED = 0x2;
    public static final int HIGHLIGHT_MODE_CHECKED = 0x4;
    public static final int HIGHLIGHT_MODE_SELECTED = 0x8;
    public static final int GLOW_MODE_PRESSED = 0x2;
    public static final int GLOW_MODE_CHECKED = 0x4;
    public static final int GLOW_MODE_SELECTED = 0x8;

    /**
     * 通过resources id，生成一个自定义的toast
     * 需要自己show
     */
    public static Toast makeCustomToast(Context context, @LayoutRes int resId) {
        // Inflated without a parent, so the view is attached only through setView below.
        View toastRoot = LayoutInflater.from(context).inflate(resId, null);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static void toMain(BaseActivity act) {
        // zip waits for one result from each call and pairs them; if either call fails, the
        // combiner never runs and onError is reached instead.
        Observable.zip(App.getApiXiaoanbao1().getYingshiToken(),
                App.getApiXiaoanbao1().schoolgoIntranet(),
                (tokenResponse, intranetResponse) -> {
                    FragmentDataEntity entity = new FragmentDataEntity();
                    // Either response's data may be null; the matching fields of the entity then
                    // stay unset instead of causing an exception.
                    if (tokenResponse.getData() != null) {
                        entity.setArgStr1(tokenResponse.getData().getToken());
                    }
                    if (intranetResponse.getData() != null) {
                        // The school id is saved to preferences and also placed in the entity as
                        // its fragment id.
                        PreferencesUtils.putString(act, "the_school_id", intranetResponse.getData().getSchoolId());
                        entity.setFragmentId(intranetResponse.getData().getSchoolId()).setApi(intranetResponse.getData().getName()).setFragmentTag(intranetResponse.getData().getId());
                    }
                    return entity;
                })
                .compose(new RxIoTransformer<FragmentDataEntity>())
                .subscribe(new HandleErrorSubscriber<FragmentDataEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the user still reaches MainActivity, only without the extra
                        // bundle, and the current activity is closed.
                        act.intent2Activity(MainActivity.class);
                        act.finish();
                    }

                    @Override
                    public void onNext(FragmentDataEntity entity) {
                        Bundle bundle = new Bundle();
                        // The fragment tag holds the intranet id set in the combiner, so the flag
                        // is set only when that response carried data with a non-empty id.
                        if (!TextUtils.isEmpty(entity.getFragmentTag())){
                            bundle.putBoolean("PRE_IS_ACCESS_SCHOOL_INTER", true);
                        }
                        bundle.putParcelable("EXTRA_TO_MAIN_DATA", entity);
                        act.intent2Activity(MainActivity.class, bundle);
                        act.finish();
                    }
                });
    }

    /**
     * True only when every bit of compareInt is set in globalInt: 0x6 & 0x4 is 0x4, so true; 0x6 &
     * 0x8 is 0, so false. A compareInt of 0 always gives true.
     */
    public static boolean checkBits(int globalInt, int compareInt) {
        return ((globalInt & compareInt) == compareInt);
    }
}
