/*
 * ConfigPresenter passes it the config, or null on an error or any status other than 1.
 */
package com.lorderen.calendar.api;

import com.lorderen.calendar.bean.HomeRespone;

public interface GetConfigView extends BaseView
{
   void updateConfig(HomeRespone config);
}
