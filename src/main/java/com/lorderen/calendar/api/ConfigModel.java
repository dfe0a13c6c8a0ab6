/*
 * Builds the encrypted request body for the config and lock-screen calls and passes it to
 * ApiService. Both methods return the Observable unsubscribed, so callers such as ConfigPresenter
 * choose threads and start the request. Each method sends the same payload: the request parameters
 * as a string, encrypted, with NetUtils.xmlMediaType as its media type.
 */
package com.lorderen.calendar.api;

import android.annotation.SuppressLint;

import com.lorderen.calendar.RequestParamUtil;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.utils.NetUtils;

import io.reactivex.Observable;

import okhttp3.RequestBody;

public class ConfigModel implements BaseModel
{
    private static final String TAG = "ConfigModel";

    private ApiService apiService;

    public ConfigModel() {
        apiService= Api.getApiService();
    }

    @SuppressLint("NewApi")
    public Observable<HomeRespone> getConfig()
    {
        // The parameters are read and encrypted now, when the method is called, but the request
        // goes out only when the Observable is subscribed.
        String text = RequestParamUtil.encryptParams(RequestParamUtil.getRequest().toString());
        RequestBody body = RequestBody.create(NetUtils.xmlMediaType,text);
        return apiService.getConfig(body);
    }

    @SuppressLint("NewApi")
    public Observable<HomeRespone> getLockConfig()
    {
        String text = RequestParamUtil.encryptParams(RequestParamUtil.getRequest().toString());
        RequestBody body = RequestBody.create(NetUtils.xmlMediaType,text);
        return apiService.getLock(body);
    }
}
