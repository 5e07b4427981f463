/*
 * Declares the Retrofit endpoints, each returning an RxJava Observable of a model; MessageLoader
 * builds it through RetrofitFactory and calls messageResult. Each request carries Cache-Control
 * public, max-age=900. The interceptors in RetrofitFactory copy that header onto responses that
 * lack one, so results can be served from the OkHttp cache for up to 900 seconds.
 */
package com.fenrelin.base.okgirl.constans;

import rx.Observable;

import com.fenrelin.base.okgirl.model.BaseInfoModel;
import com.fenrelin.base.okgirl.model.HomePageInfoModel;
import com.fenrelin.base.okgirl.model.ThumbnailModel;
import com.fenrelin.base.okgirl.model.messageModel;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OKGirlService {

    /**
     * 如果是获取前10个，则start为0，count为10
     */
    @Headers("Cache-Control:public, max-age=900")
    @GET("lastest/{base_type}/{num}/{count}")
    Observable<HomePageInfoModel> homePageResult(@Path("base_type") String type, @Path("num") int start, @Path("count") int count, @Query("ver") int ver);

    /**
     * ver goes into the query string, so each value is a separate URL and keeps its own cache
     * entry.
     */
    @Headers("Cache-Control:public, max-age=900")
    @GET("base")
    Observable<BaseInfoModel> baseInfoResult(@Query("ver") int ver);

    @Headers("Cache-Control:public, max-age=900")
    @GET("thumbnail/{client_type}/{issue_id}")
    Observable<ThumbnailModel> thumbnailResultByIssueId(@Path("client_type") String type, @Path("issue_id") long issue_id, @Query("ver") int ver);

    /**
     * packageName fills the first path segment, giving {package}/msg.cfg relative to the base URL;
     * unlike the other calls, no ver is sent.
     */
    @Headers("Cache-Control:public, max-age=900")
    @GET("{package}/msg.cfg")
    Observable<messageModel> messageResult(@Path("package") String packageName);

}
