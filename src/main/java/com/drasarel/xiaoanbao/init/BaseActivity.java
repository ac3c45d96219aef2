/*
 * Base for the app's activities. onCreate stores the context, then runs initAndBindViews,
 * setListener and processLogic in that fixed order, so subclasses bind views before wiring
 * listeners and loading data. Each activity also listens on the RxBus for the string
 * "BUS_BASEACTIVITY_FINISH" and finishes when it arrives; that subscription and any added through
 * addSubscribe share one CompositeSubscription released in onDestroy. The remaining helpers start
 * activities, open a fragment inside EmptyFragmentActivity, and add, remove, show or hide
 * fragments, each committed with commitAllowingStateLoss.
 */
package com.drasarel.xiaoanbao.init;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.drasarel.xiaoanbao.util.LogUtil;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxBus;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    protected abstract void initAndBindViews();

    protected abstract void setListener();

    protected abstract void processLogic(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView so the abstract hooks and intent2Activity can already use mContext.
        mContext = this;
        initView(savedInstanceState);
        // Registered through addSubscribe so onDestroy unsubscribes it; errors and completion are
        // ignored.
        addSubscribe(RxBus.INSTANCE
                .toObservable(String.class)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String obj) {
                        // Other strings are ignored; each activity subscribed here finishes when
                        // it receives this one.
                        if ("BUS_BASEACTIVITY_FINISH".equals(obj)) {
                            finish();
                        }
                    }

                }));
    }

    public void intent2Activity(Class<? extends Activity> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }

    public void intent2Activity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The cast is unchecked, so the caller's expected type decides T and a mismatched view fails
     * with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) ViewUtil.findMyView(this, resId);
    }

    /**
     * Order matters: views must exist before listeners are set, and both before processLogic runs.
     */
    protected void initView(Bundle savedInstanceState) {
        initAndBindViews();
        setListener();
        processLogic(savedInstanceState);
    }

    /**
     * Skips the add when the fragment is already added, so repeated calls are harmless; the tag
     * comes from getFragmentTag().
     */
    protected BaseFragment fragmentAdd(int rootLayout, BaseFragment currentShowFragment) {
        if (!currentShowFragment.isAdded()) {
            // commitAllowingStateLoss does not throw after the state is saved, but the change can
            // be lost if the activity is later restored.
            getSupportFragmentManager().beginTransaction().add(rootLayout, currentShowFragment, currentShowFragment.getFragmentTag()).commitAllowingStateLoss();
        }
        return currentShowFragment;
    }

    /**
     * Tags by simple class name, which is the tag fragmentShowMeHideAll(String) later looks up.
     */
    protected Fragment fragmentAdd(int rootLayout, Fragment currentShowFragment) {
        if (!currentShowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(rootLayout, currentShowFragment, currentShowFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
        return currentShowFragment;
    }

    protected Fragment fragmentRemove(Fragment currentShowFragment) {
        if (currentShowFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(currentShowFragment).commitAllowingStateLoss();
        }
        return currentShowFragment;
    }

    /**
     * Hides every fragment the manager holds and adds currentShowFragment if needed, all in a
     * single transaction.
     */
    protected BaseFragment fragmentAddMeHideAll(int rootLayout, BaseFragment currentShowFragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> frags = getSupportFragmentManager().getFragments();
        if (frags != null) {
            for (int i = 0; i < frags.size(); i++) {
                fragmentTransaction.hide(frags.get(i));
            }
        }
        if (!currentShowFragment.isAdded()) {
            fragmentTransaction.add(rootLayout, currentShowFragment, currentShowFragment.getFragmentTag());
        }
        fragmentTransaction.commitAllowingStateLoss();
        return currentShowFragment;
    }

    /**
     * Shows each fragment whose tag equals findfragKey and hides the rest; a null list is only
     * logged.
     */
    protected void baseFragmentShowMeHideAll(List<BaseFragment> frags, String findfragKey) {
        if (frags == null) {
            LogUtil.e("BaseActivity", "list cant be null");
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i).getFragmentTag().equals(findfragKey)) {
                fragmentTransaction.show(frags.get(i));
            } else {
                fragmentTransaction.hide(frags.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Searches the manager's own fragment list, resolving the name as a tag.
     */
    protected void fragmentShowMeHideAll(String fragClassName) {
        fragmentShowMeHideAll(null, fragClassName);
    }

    protected void fragmentShowMeHideAll(Fragment me) {
        fragmentShowMeHideAll(null, me);
    }

    /**
     * 显示我的Fragment，隐藏其他所有
     *
     * @param myName
     */
    protected void fragmentShowMeHideAll(List<Fragment> frags, String myName) {
        fragmentShowMeHideAll(frags, null, myName);
    }

    /**
     * 显示我的Fragment，隐藏其他所有
     *
     * @param frags
     * @param me
     */
    protected void fragmentShowMeHideAll(List<Fragment> frags, Fragment me) {
        fragmentShowMeHideAll(frags, me, null);
    }

    /**
     * Null frags falls back to the manager's list; nothing is committed if that list is empty or
     * neither me nor myName is given. Example: frags [A, B, C] with hidden B as me shows B and
     * hides A and C. If myName matches no tag, me stays null and every fragment is hidden.
     */
    private void fragmentShowMeHideAll(List<Fragment> frags, Fragment me, String myName) {
        if (frags == null) {
            frags = getSupportFragmentManager().getFragments();
        }
        if (frags == null || frags.isEmpty()) {
            return;
        }
        if (me == null && TextUtils.isEmpty(myName)) {
            return;
        }
        if (me == null) {
            me = getSupportFragmentManager().findFragmentByTag(myName);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            if (frags.get(i).equals(me)) {
                // Show is only queued when the fragment is actually hidden.
                if (frags.get(i).isHidden()) {
                    fragmentTransaction.show(frags.get(i));
                }
            } else {
                fragmentTransaction.hide(frags.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * className is the fragment class EmptyFragmentActivity will instantiate.
     */
    public void openFragmentByJump(String className, boolean needTitleBar) {
        Intent mIntent = EmptyFragmentActivity.jumpToMe(this, className, needTitleBar);
        startActivity(mIntent);
    }

    /**
     * args travel as an intent extra and so reach the fragment's arguments.
     */
    public void openFragmentByJump(String className, boolean needTitleBar, FragmentDataEntity args) {
        Intent mIntent = EmptyFragmentActivity.jumpToMe(this, className, needTitleBar, args);
        startActivity(mIntent);
    }

    /**
     * Null until addSubscribe creates it on the first subscription.
     */
    protected CompositeSubscription mCompositeSubscription;

    @Override
    protected void onDestroy() {
        unSubscribe();
        super.onDestroy();
    }

    /**
     * After unsubscribe the composite stays unsubscribed, so later addSubscribe calls on this
     * instance unsubscribe each new subscription at once.
     */
    protected void unSubscribe() {
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }
}
