/*
 * Retrofit interface for the app's HTTP endpoints. ConfigModel gets an implementation from
 * Api.getApiService(). Most methods POST a prepared RequestBody and return an RxJava Observable,
 * which sends nothing until it is subscribed. getStringByUrl and checkApiService return Retrofit
 * Call objects instead, so the caller must execute or enqueue them itself. getAppDetail, searchApp
 * and getRecommendList take the Cache-Control header value from the caller, while getConfig always
 * sends no-cache.
 */
package com.lorderen.calendar.api;

import com.lorderen.calendar.bean.AppDataDTO;
import com.lorderen.calendar.bean.AppDataListDTO;
import com.lorderen.calendar.bean.AppDataSearchDTO;
import com.lorderen.calendar.bean.HomeRespone;
import com.lorderen.calendar.bean.RecommendSiteDTO;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService
{
    /**
     * The no-cache request header makes HTTP caches revalidate with the server instead of serving
     * a stored response, so each config fetch reflects the server's current state.
     */
    @POST("api/json")
    @Headers({"Cache-Control: no-cache"})
    Observable<HomeRespone> getConfig(@Body RequestBody body);

    /**
     * 根据url获取到字符串
     */
    @GET
    Call<ResponseBody> getStringByUrl(@Url String url);

    /**
     * 检测api接口可以使用的主接口
     */
    @GET("api/montior")
    Call<String> checkApiService();

    /**
     * 获取app榜单
     */
    @POST("app/hot")
    Observable<AppDataListDTO> getAppList(@Body RequestBody body);

    /**
     * 获取app信息详情
     * @param cache 有缓存没：cache 无缓存：no-cache
     * @return AppDataDTO
     */
    @POST("app/detail")
    Observable<AppDataDTO> getAppDetail(@Header("Cache-Control") String cache, @Body RequestBody body);

    /**
     * 搜索app
     */
    @POST("app/search")
    Observable<AppDataSearchDTO> searchApp(@Header("Cache-Control") String cache, @Body RequestBody body);

    /**
     * 获取推荐列表
     */
    @POST("res/tab")
    Observable<RecommendSiteDTO> getRecommendList(@Header("Cache-Control") String cache, @Body RequestBody body);

    /**
     * 获取锁屏配置信息
     */
    @POST("api/lock")
    Observable<HomeRespone> getLock(@Body RequestBody body);

    /**
     * 提交使用时长
     */
    @POST("stat/duration")
    Observable<String> commitDuration(@Body RequestBody body);

    /**
     * 提交签到
     */
    @POST("user/sign")
    Observable<String> sign(@Body RequestBody body);

    /**
     * 上传邀请码
     */
    @POST("user/invite")
    Observable<String> setInviter(@Body RequestBody body);

    /**
     * 清理事件
     */
    @POST("api/clean")
    Observable<HomeRespone> cleanEvent(@Body RequestBody body);
}
