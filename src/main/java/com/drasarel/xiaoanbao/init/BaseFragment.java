/*
 * Base fragment that carries a FragmentDataEntity, forwards interactions to its host and ties Rx
 * subscriptions to its lifetime. newInstance stores the entity in the arguments. readArguments
 * copies it into fragmentDataEntity on the first call of onCreate, onCreateView or getFragmentTag,
 * so after any of these the field is non-null unless setFragmentDataEntity later sets it to null.
 * Subscriptions passed to addSubscribe are all dropped together in onDestroy.
 */
package com.drasarel.xiaoanbao.init;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments. Its arguments carry a {@link FragmentDataEntity} under "ARG_0",
 * read into fragmentDataEntity before onCreateView returns; interactions go to the activity.
 */
public class BaseFragment extends Fragment {
    public static final String ARG_0 = "ARG_0";

    protected View fragmentRootView;
    protected FragmentDataEntity fragmentDataEntity;
    /**
     * Null when the host activity does not implement the interface; in that case
     * onFragmentInteraction does nothing.
     */
    protected OnFragmentInteractionListener mListener;
    /**
     * Created lazily by addSubscribe, so it stays null for a fragment that never subscribes.
     */
    protected CompositeSubscription mCompositeSubscription;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public static <T extends BaseFragment> T newInstance(Class<T> fragmentClass, FragmentDataEntity data) {
        try {
            // Needs a public no-argument constructor; any reflection failure is rethrown as an
            // IllegalArgumentException carrying the class name.
            T fragment = fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putParcelable(ARG_0, data);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(fragmentClass.getName(), e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cheap when onCreate has already run, because readArguments does nothing once the field
        // is set.
        readArguments();
        // This class never assigns fragmentRootView, so it returns null, meaning no view, unless a
        // subclass has set it first.
        return fragmentRootView;
    }

    private void readArguments() {
        // Reads only while the field is null, so an entity passed to setFragmentDataEntity before
        // onCreate wins over the arguments.
        if (fragmentDataEntity == null) {
            FragmentDataEntity data = getArguments() == null ? null : (FragmentDataEntity) getArguments().getParcelable(ARG_0);
            // Missing arguments or a missing ARG_0 entry produce an empty FragmentDataEntity
            // instead of null.
            fragmentDataEntity = data != null ? data : new FragmentDataEntity();
        }
    }

    public void setFragmentDataEntity(FragmentDataEntity fragmentDataEntity) {
        this.fragmentDataEntity = fragmentDataEntity;
    }

    /** The entity's tag, else the simple class name. */
    public String getFragmentTag() {
        // Reading here lets the tag be requested before onCreate has run.
        readArguments();
        String tag = fragmentDataEntity.getFragmentTag();
        return tag != null ? tag : getClass().getSimpleName();
    }

    public void onFragmentInteraction(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /** Called by EmptyFragmentActivity before it handles back itself. */
    public void onBackPressed() {
    }

    public void openFragmentByJump(String className, boolean needTitleBar) {
        // Uses getActivity(), so it needs the fragment to be attached.
        startActivity(EmptyFragmentActivity.jumpToMe(getActivity(), className, needTitleBar));
    }

    public void openFragmentByJump(String className, boolean needTitleBar, FragmentDataEntity args) {
        startActivity(EmptyFragmentActivity.jumpToMe(getActivity(), className, needTitleBar, args));
    }

    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null) {
            // Unsubscribes every subscription added so far. The composite stays unsubscribed, and
            // in RxJava 1 anything added to it afterwards is unsubscribed at once.
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
