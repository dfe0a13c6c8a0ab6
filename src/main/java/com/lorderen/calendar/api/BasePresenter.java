/*
 * Presenter contract: attachView binds a view, and detachView releases it.
 */
package com.lorderen.calendar.api;

/**
 * 业务逻辑
 *
 */
public interface BasePresenter<T extends BaseView>{
    void attachView(T view);
    void detachView();
}
