/*
 * Receives a separate callback for each stage: create, start, resume, pause, stop and destroy.
 */
package com.torvevo.zhuzhou.ui.base;

public interface OnLifeCycleChangeListener {
    void onLifeCycleCreate();
    void onLifeCycleStart();
    void onLifeCycleResume();
    void onLifeCyclePause();
    void onLifeCycleStop();
    void onLifeCycleDestroy();
}
