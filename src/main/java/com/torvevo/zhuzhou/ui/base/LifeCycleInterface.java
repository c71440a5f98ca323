/*
 * Lets an object accept one listener for its lifecycle change events.
 */
package com.torvevo.zhuzhou.ui.base;

public interface LifeCycleInterface {
    void setOnLifeCycleChangeListener(OnLifeCycleChangeListener listener);
}
