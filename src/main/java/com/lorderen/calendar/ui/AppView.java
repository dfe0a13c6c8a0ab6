/*
 * Callbacks through which the presenter delivers search results, the app list and a single app's
 * details.
 */
package com.lorderen.calendar.ui;

import com.lorderen.calendar.api.BaseView;
import com.lorderen.calendar.bean.AppDataListDTO;
import com.lorderen.calendar.net.bean.AppData;

import java.util.List;

public interface AppView extends BaseView {

    void showAppList(List<AppData> dataList);

    void showAppDataList(AppDataListDTO appDataList);

    void showAppDetail(AppData appData);

}
