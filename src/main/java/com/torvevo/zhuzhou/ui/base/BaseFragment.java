/*
 * Base for fragments that runs xUtils view injection, keeps a list of lifecycle listeners in step
 * with the fragment and owns one progress dialog. Classes annotated with @ContentView have their
 * layout inflated and injected in onCreateView. For other classes, the view returned by the
 * subclass is injected in onViewCreated, and injectedView keeps the same view from being injected
 * twice. Listeners added through registerTopViewCallbacks receive start, resume, pause and stop,
 * then destroy when the view is torn down, after which the list is emptied.
 */
package com.torvevo.zhuzhou.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.zhuzhou.utils.ImageLoaderInterface;
import com.torvevo.zhuzhou.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Fragment的基类。带@ContentView的由onCreateView注入并返回布局；
 * 自己重写onCreateView的，在onViewCreated时对返回的布局注入。
 */
public class BaseFragment extends Fragment implements ImageLoaderInterface {

    protected final String TAG = getClass().getSimpleName();
    protected Activity context;
    private View injectedView;
    private final List<OnLifeCycleChangeListener> lifeCycleListeners = new ArrayList<OnLifeCycleChangeListener>();
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // context is the host activity, taken from getActivity rather than from the Context passed
        // in.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hasContentView(getClass())) {
            // Remembering the injected view lets onViewCreated recognise it and skip a second
            // injection.
            injectedView = x.view().inject(this, inflater, container);
            return injectedView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private static boolean hasContentView(Class<?> type) {
        while (type != null && type != BaseFragment.class) {
            if (type.getAnnotation(ContentView.class) != null) {
                return true;
            }
            type = type.getSuperclass();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null && view != injectedView) {
            injectedView = view;
            x.view().inject(this, view);
        }
    }

    /**
     * 回到列表顶部，列表类的Fragment重写。
     */
    public void setMoveTop() {
    }

    /**
     * 让顶部轮播等随Fragment的生命周期开始和暂停，布局销毁时解除。
     */
    public void registerTopViewCallbacks(OnLifeCycleChangeListener listener) {
        // Duplicates are ignored, so registering the same listener twice still yields one callback
        // per event.
        if (listener != null && !lifeCycleListeners.contains(listener)) {
            lifeCycleListeners.add(listener);
            // A listener registered while the fragment is already resumed gets an immediate resume
            // call instead of waiting for the next onResume.
            if (isResumed()) {
                listener.onLifeCycleResume();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iterating over a copy lets a listener register another one during its callback without a
        // ConcurrentModificationException.
        for (OnLifeCycleChangeListener l : new ArrayList<OnLifeCycleChangeListener>(lifeCycleListeners)) {
            l.onLifeCycleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (OnLifeCycleChangeListener l : new ArrayList<OnLifeCycleChangeListener>(lifeCycleListeners)) {
            l.onLifeCycleResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (OnLifeCycleChangeListener l : new ArrayList<OnLifeCycleChangeListener>(lifeCycleListeners)) {
            l.onLifeCyclePause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (OnLifeCycleChangeListener l : new ArrayList<OnLifeCycleChangeListener>(lifeCycleListeners)) {
            l.onLifeCycleStop();
        }
    }

    @Override
    public void onDestroyView() {
        dismissDialog();
        for (OnLifeCycleChangeListener l : new ArrayList<OnLifeCycleChangeListener>(lifeCycleListeners)) {
            l.onLifeCycleDestroy();
        }
        // Clearing after destroy means listeners must register again when the view is recreated.
        lifeCycleListeners.clear();
        // Resetting injectedView makes a recreated view get injected again.
        injectedView = null;
        super.onDestroyView();
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void showDialog(String msg) {
        // context is null before onAttach, and a finishing activity cannot host a new dialog, so
        // in either case nothing is shown.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 调试输出
     */
    public void p(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
