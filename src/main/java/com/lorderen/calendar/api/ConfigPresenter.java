package com.lorderen.calendar.api;

import android.util.Log;

import com.lorderen.calendar.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ConfigPresenter implements BasePresenter<GetConfigView>
{
    private static final String TAG = "ConfigPresenter";

    GetConfigView view;
    ConfigModel model;
    Disposable disposable;

    public ConfigPresenter()
    {
        model=new ConfigModel();
    }

    @Override
    public void attachView(GetConfigView view)
    {
        Log.e(TAG,"attachView");
        this.view=view;
    }

    @Override
    public void detachView() {
       if (disposable != null) disposable.dispose();
       view=null;
    }

    public void getConfig()
    {
        // Results arrive on the main thread, so updateConfig runs on the UI thread. Only status 1
        // passes the response on. Any other status and any error both deliver null. detachView
        // disposes the request, so nothing is delivered after it.
        disposable = model.getConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response ->
        {
            if (response.status==1)
            {

                view.updateConfig(response);
            }
            else
            {
                view.updateConfig(null);
            }
        },error->{
            Logger.logErrorTagged(TAG,error.getMessage());
            view.updateConfig(null);
        });
    }
}
