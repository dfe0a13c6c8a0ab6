/*
 * Builds the three app requests: detail, list and keyword search. Each one gets XML parameters
 * from RequestParamUtil, encrypts them, and wraps the result in a RequestBody typed as
 * NetUtils.xmlMediaType. The body is handed to the matching ApiService call, and the Observable it
 * returns goes back to the caller. Detail and search also pass Api.getCacheControl(), while the
 * list request sends only the body.
 */
package com.lorderen.calendar.ui;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.lorderen.calendar.api.BaseModel;
import com.lorderen.calendar.RequestParamUtil;
import com.lorderen.calendar.api.Api;
import com.lorderen.calendar.api.ApiService;
import com.lorderen.calendar.bean.AppDataDTO;
import com.lorderen.calendar.bean.AppDataListDTO;
import com.lorderen.calendar.bean.AppDataSearchDTO;
import com.lorderen.calendar.utils.NetUtils;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * @description : App相关Model
 */
public class AppModel implements BaseModel {

    /**
     * Fetched once when the model is constructed and shared by all three requests.
     */
    private ApiService apiService = Api.getApiService();

    /**
     * Callers must be on API 23 or above; AppPresenter suppresses the lint check rather than
     * testing the version.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<AppDataDTO> getAppDetail(String appId, String packageName) {
        String xml = RequestParamUtil.getRequest().buildAppDetailParams(appId, packageName);
        String encrypted = RequestParamUtil.encryptParams(xml);

        RequestBody body = RequestBody.create(NetUtils.xmlMediaType, encrypted);
        return apiService.getAppDetail(Api.getCacheControl(), body);
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<AppDataListDTO> getAppList() {
        String xml = RequestParamUtil.getRequest().buildAppListParams();
        String encrypted = RequestParamUtil.encryptParams(xml);

        RequestBody body = RequestBody.create(NetUtils.xmlMediaType, encrypted);

        return apiService.getAppList(body);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public Observable<AppDataSearchDTO> searchApp(String keyword) {

        String xml = RequestParamUtil.getRequest().buildSearchParams(keyword);
        String encrypted = RequestParamUtil.encryptParams(xml);

        RequestBody body = RequestBody.create(NetUtils.xmlMediaType, encrypted);

        return apiService.searchApp(Api.getCacheControl(), body);
    }

}
