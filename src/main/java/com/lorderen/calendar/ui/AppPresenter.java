/*
 * Connects an AppView to AppModel. Each load shows the loading state, runs the request on the io
 * scheduler and delivers the result on the Android main thread. Only responses with status 1 are
 * passed on as data. attachView must come before any load, since the detail and search loads call
 * the view without a null check. Every subscription goes into one CompositeDisposable, which
 * detachView disposes.
 */
package com.lorderen.calendar.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lorderen.calendar.api.BasePresenter;
import com.lorderen.calendar.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AppPresenter implements BasePresenter<AppView> {

    private static final String TAG = "AppPresenter";
    AppView view;
    AppModel model = new AppModel();
    /**
     * Once disposed, RxJava's CompositeDisposable disposes anything added later at once, so a
     * detached presenter cannot load again.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(AppView view) {
        Log.e(TAG, "attachView");
        this.view = view;
    }

    @Override
    public void detachView() {
        // Disposing first stops pending callbacks before view is cleared, so none of them reach a
        // null view.
        disposables.dispose();
        view = null;
    }

    /**
     * A non-1 status or an error both reach showAppDetail(null), which in AppDetailActivity closes
     * the screen.
     */
    @SuppressLint("NewApi")
    public void loadAppDetail(String appId, String packageName) {
        view.showDialog();
        disposables.add(model.getAppDetail(appId, packageName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    view.hideDialog();
                    if (dto.getStatus() == 1) {
                        view.showAppDetail(dto.getData());
                    } else {
                        view.showAppDetail(null);
                    }
                }, e -> {
                    Logger.logErrorTagged(TAG, e.getMessage());
                    view.showAppDetail(null);
                    view.hideDialog();
                }));
    }

    /**
     * Only this load checks view for null in its callbacks. A non-1 status or an error just hides
     * the loading state.
     */
    @SuppressLint("NewApi")
    public void loadAppList() {
        view.showDialog();
        disposables.add(model.getAppList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    if (view != null) {
                        Logger.logError("======================" + "throwable.getMessage()");
                        view.hideDialog();
                    }
                    if (dto.getStatus() == 1) {
                        if (view != null) {
                            view.showAppDataList(dto);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    Logger.logError("======================" + e.getMessage());
                    if (view != null) {
                        view.hideDialog();
                    }
                }));
    }

    /**
     * A non-1 status only hides the loading state, and showAppList is never called.
     */
    @SuppressLint("NewApi")
    public void searchApps(String keyword) {
        view.showDialog();
        disposables.add(model.searchApp(keyword).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    view.hideDialog();
                    if (dto.getStatus() == 1) {
                        view.showAppList(dto.getData());
                    }
                }, e -> {
                    Logger.logErrorTagged(TAG, e.getMessage());
                    view.hideDialog();
                }));
    }

}
