/*
 * Declares the HTTP contract the app uses to reach its backend, one abstract method per call, with
 * Retrofit annotations choosing the verb and path and deciding whether each argument becomes a
 * query parameter, form field, header or raw body. Retrofit generates the implementation at
 * runtime. Every method returns a cold RxJava 2 Flowable, so nothing is sent until it is
 * subscribed, and each subscription sends its own request. Responses are parsed into
 * AppBaseResult, IndexModel or ResListModel wrappers whose type argument is either a model class
 * or a loose map tree. Paths that begin with a slash resolve from the host root, while the others
 * resolve against the base URL's path, so the same-looking path can reach two different endpoints.
 */
package com.elritia.cloud.beijing.net;

import com.google.gson.internal.LinkedTreeMap;
import com.elritia.cloud.beijing.base.AppBaseResult;
import com.elritia.cloud.beijing.entity.ChangGuanEntity;
import com.elritia.cloud.beijing.entity.OaHomeDictBean;
import com.elritia.cloud.beijing.entity.OaMsgBean;
import com.elritia.cloud.beijing.entity.OaNotifyBean;
import com.elritia.cloud.beijing.model.ActivityAllTypeModel;
import com.elritia.cloud.beijing.model.ActivityAllYearModel;
import com.elritia.cloud.beijing.model.ActivityResListModel;
import com.elritia.cloud.beijing.model.ActivityYyResListModel;
import com.elritia.cloud.beijing.model.BannerModel;
import com.elritia.cloud.beijing.model.CultrueBjModel;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.model.NoticeModel;
import com.elritia.cloud.beijing.model.RecommendUpModel;
import com.elritia.cloud.beijing.model.ResListModel;
import com.elritia.cloud.beijing.model.TopicModel;
import com.elritia.cloud.beijing.model.UpHzxLabelModel;
import com.elritia.cloud.beijing.model.UpHzxListModel;
import com.elritia.cloud.beijing.model.UpLiveLabelModel;
import com.elritia.cloud.beijing.model.UpLiveYgModel;
import com.elritia.cloud.beijing.model.UpLiveYyListModel;
import com.elritia.cloud.beijing.model.UpVenueLabelModel;
import com.elritia.cloud.beijing.model.UpVolunteerLabelModel;
import com.elritia.cloud.beijing.model.UpYyActivityDateModel;
import com.elritia.cloud.beijing.model.VideoAndPicModel;
import com.elritia.cloud.beijing.model.VideoCollectModel;
import com.elritia.cloud.beijing.model.VideoPraiseModel;
import com.elritia.cloud.beijing.model.VolunteerPicModel;
import com.elritia.cloud.beijing.model.WhbjItemModel;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit请求网络接口
 */
public interface Service {

    /**
     * The AppBaseResult argument is turned into the request body by the converter registered on
     * the Retrofit instance, and the reply is parsed back into the same type.
     */
    @POST("api/login")
    Flowable<AppBaseResult> login(@Body AppBaseResult params);

    /**
     * Each map entry becomes one form field. A null key or value makes Retrofit throw
     * IllegalArgumentException when the request is built, so leave such entries out rather than
     * storing null.
     */
    @FormUrlEncoded
    @POST("api/user/pwd_login")
    Flowable<IndexModel<HashMap<String, Object>>> pwd_login_v2(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Same form-map post as pwd_login_v2, sent to the strict login path; the reply is parsed the
     * same way.
     */
    @FormUrlEncoded
    @POST("api/user/strict/pwd_login")
    Flowable<IndexModel<HashMap<String, Object>>> pwd_login_syz(@FieldMap HashMap<String, String> fieldMap);

    /**
     * The map values are Object, so each is written as its toString text; an Integer 5 becomes the
     * field value "5".
     */
    @FormUrlEncoded
    @POST("api/user/certification")
    Flowable<IndexModel<HashMap<String, Object>>> certificationOne(@FieldMap HashMap<String, Object> fieldMap);


    /**
     * The RequestBody goes out unchanged, with its own content type and no converter, so the
     * caller builds the exact payload. The path has no leading slash, so it resolves against the
     * base URL.
     */
    @POST("user/certificationV1")
    Flowable<IndexModel<HashMap<String, Object>>> getCertification_v1(
            @Body RequestBody requestBody
    );

    /**
     * Form-map post with Object values, handled like certificationOne but sent to a different
     * path.
     */
    @FormUrlEncoded
    @POST("api/user/certification_org")
    Flowable<IndexModel<HashMap<String, Object>>> certification(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * Form-map post with Object values; a null key or value throws when the call is built.
     */
    @FormUrlEncoded
    @POST("api/user/organization_reg")
    Flowable<IndexModel<HashMap<String, Object>>> register(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * Null arguments are left out of the query string instead of being sent as empty values.
     */
    @GET("api/advertIndex/insertResAdvertIndexWebLog")
    Flowable<IndexModel<HashMap<String, Object>>> doWebLog(@Query("advertId") String advertId, @Query("webType") String webType);


    /**
     * The caller builds the raw body. The reply is a ResListModel around a single
     * VideoCollectModel, not around a list.
     */
    @POST("user/collect")
    Flowable<ResListModel<VideoCollectModel>> getUserCollect(
            @Body RequestBody requestBody
    );

    /**
     * Same shape as getUserCollect, with the reply parsed as VideoPraiseModel.
     */
    @POST("user/praise")
    Flowable<ResListModel<VideoPraiseModel>> getUserPraise(
            @Body RequestBody requestBody
    );

    /**
     * A POST with no body parameter; Retrofit still sends one, and it is empty.
     */
    @POST("volunteer/volunteerInfo")
    Flowable<IndexModel<HashMap<String, Object>>> getVolunteerInfo();

    /**
     * Takes no arguments. initWebLogin below calls api/user/info with a userId query, which is a
     * different relative path.
     */
    @GET("user/info")
    Flowable<IndexModel<HashMap<String, Object>>> getUserInfo();

    /**
     * Form-map post; at least one entry is needed for the form body to carry any field.
     */
    @FormUrlEncoded
    @POST("user/logOff")
    Flowable<IndexModel<HashMap<String, Object>>> logOff(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * Form-map post with Object values written through toString.
     */
    @FormUrlEncoded
    @POST("pub/sendSms")
    Flowable<IndexModel<HashMap<String, Object>>> sendsms(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * The payload is parsed as a plain String inside IndexModel.
     */
    @GET("pub/config/bgcolorGray")
    Flowable<IndexModel<String>> getColorInfo();

    /**
     * Raw body chosen by the caller and sent without conversion.
     */
    @POST("pub/resetPwd")
    Flowable<IndexModel<HashMap<String, Object>>> upSettingpwd(
            @Body RequestBody requestBody
    );

    /**
     * Raw body post; the reply is parsed as a map.
     */
    @POST("auth/weChatLoginBind")
    Flowable<IndexModel<HashMap<String, Object>>> bindPhone(@Body RequestBody requestBody);

    /**
     * Sends a single form field named code. A null code is omitted, which leaves the form body
     * empty.
     */
    @FormUrlEncoded
    @POST("auth/weChat/appLogin")
    Flowable<IndexModel<HashMap<String, Object>>> getWeChatOpenId(@Field("code") String code);

    /**
     * The reply payload is parsed as an Integer, not a map.
     */
    @POST("user/setPwd")
    Flowable<IndexModel<Integer>> upDatapwd(
            @Body RequestBody requestBody
    );

    /**
     * Raw body post to user/modify.
     */
    @POST("user/modify")
    Flowable<IndexModel<HashMap<String, Object>>> modifyUserInfo(@Body RequestBody requestBody);

    /**
     * Raw body post to user/modifyMobile.
     */
    @POST("user/modifyMobile")
    Flowable<IndexModel<HashMap<String, Object>>> modificationPhone(
            @Body RequestBody requestBody
    );

    /**
     * The reply payload is parsed as an Integer.
     */
    @POST("user/addFeedback")
    Flowable<IndexModel<Integer>> addFeedback(
            @Body RequestBody requestBody
    );

    /**
     * The fingerprint query is sent as given; the payload is a list of VideoAndPicModel.
     */
    @GET("feed/listPage")
    Flowable<ResListModel<List<VideoAndPicModel>>> getVideoResList(
            @Query("fingerprint") String fingerprint
    );

    /**
     * A null userId is dropped from the query string.
     */
    @GET("pub/index")
    Flowable<IndexModel<HashMap<String, Object>>> getIndex(@Query("userId") String userId);

    @GET("version/getNewVersion?appType=1")
    Flowable<IndexModel<HashMap<String, Object>>> getVersionInfo();


    /**
     * Takes no arguments; the payload is parsed as a map.
     */
    @GET("pub/getThemeMode")
    Flowable<IndexModel<HashMap<String, Object>>> getThemeMode();


    /**
     * getYyVenueLabelList and getVenueLabelList hit this same path with the same result type; only
     * labCatCode picks the label set.
     */
    @GET("label/listLabelByCatCode")
    Flowable<ResListModel<List<UpVenueLabelModel>>> getYyActivityLabelList(@Query("labCatCode") String labCatCode);


    /**
     * The leading slash makes this resolve from the host root, unlike res/recommend used by
     * getHomeRecommend.
     */
    @GET("/api/res/recommendByLink")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getResRecommend(@Query("recommendColumn") String recommendColumn);


    /**
     * Fields are named by their annotations, not by the Java names: appId is sent as catId,
     * nowPager as pageNumber and nummerPager as pageSize. For example, (3, 1, 20, ...) posts
     * catId=3, pageNumber=1, pageSize=20. The int fields are always present, and any null String
     * field is omitted.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<ActivityYyResListModel>>> getYyActivityList(@Field("catId") int appId,
                                                                           @Field("pageNumber") int nowPager,
                                                                           @Field("pageSize") int nummerPager,
                                                                           @Field("order") String order,
                                                                           @Field("resType") String resType,
                                                                           @Field("timeType") String timeType,
                                                                           @Field("areaCode") String areaCode,
                                                                           @Field("worksType") String worksType,
                                                                           @Field("beginTime") String beginTime,
                                                                           @Field("endTime") String endTime);

    /**
     * Same endpoint and result type as getYyActivityLabelList.
     */
    @GET("label/listLabelByCatCode")
    Flowable<ResListModel<List<UpVenueLabelModel>>> getYyVenueLabelList(@Query("labCatCode") String labCatCode);

    /**
     * Same res/list post as getYyActivityList but without a resType field, so the server gets no
     * resType at all.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<ActivityYyResListModel>>> getYyVenueList(@Field("catId") int appId,
                                                                        @Field("pageNumber") int nowPager,
                                                                        @Field("pageSize") int nummerPager,
                                                                        @Field("order") String order,
                                                                        @Field("timeType") String timeType,
                                                                        @Field("areaCode") String areaCode,
                                                                        @Field("worksType") String worksType,
                                                                        @Field("beginTime") String beginTime,
                                                                        @Field("endTime") String endTime);

    /**
     * Relative path res/recommend, parsed into RecommendUpModel items.
     */
    @GET("res/recommend")
    Flowable<ResListModel<List<RecommendUpModel>>> getHomeRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * A third method on label/listLabelByCatCode with the same parsing.
     */
    @GET("label/listLabelByCatCode")
    Flowable<ResListModel<List<UpVenueLabelModel>>> getVenueLabelList(@Query("labCatCode") String labCatCode);

    /**
     * Both queries are sent as given and a null one is left out. getLiveDataByDay below reaches a
     * root-anchored path with only selectDay.
     */
    @GET("live/getLiveDataByDay")
    Flowable<ResListModel<List<UpLiveYgModel>>> getLiveYgList(@Query("selectDay") String selectDay,@Query("catId") String catId);

    /**
     * getLiveCategoryChildren calls this same pub/category path, and the two differ only in the
     * model the items are parsed into.
     */
    @GET("pub/category")
    Flowable<ResListModel<List<UpHzxLabelModel>>> getXcycategory(@Query("pid") String pid);

    /**
     * Same request as getXcycategory, parsed into UpLiveLabelModel.
     */
    @GET("pub/category")
    Flowable<ResListModel<List<UpLiveLabelModel>>> getLiveCategoryChildren(@Query("pid") String pid);

    /**
     * Four methods share pub/categoryChildren with a pid query and differ only in their element
     * type.
     */
    @GET("pub/categoryChildren")
    Flowable<ResListModel<List<UpHzxLabelModel>>> getHzxCategoryChildren(@Query("pid") String pid);

    /**
     * Items are parsed as ActivityAllTypeModel, the same type getGdjCategoryChildren uses.
     */
    @GET("pub/categoryChildren")
    Flowable<ResListModel<List<ActivityAllTypeModel>>> getActivityCategoryChildren(@Query("pid") String pid);

    /**
     * Identical request and parsing to getActivityCategoryChildren.
     */
    @GET("pub/categoryChildren")
    Flowable<ResListModel<List<ActivityAllTypeModel>>> getGdjCategoryChildren(@Query("pid") String pid);

    /**
     * Same endpoint, with items parsed as UpVolunteerLabelModel.
     */
    @GET("pub/categoryChildren")
    Flowable<ResListModel<List<UpVolunteerLabelModel>>> getVolunteerCategoryChildren(@Query("pid") String pid);

    /**
     * Root-anchored path, with items left as raw maps.
     */
    @GET("/api/live/getLiveDataByDay")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getLiveDataByDay(@Query("selectDay") String selectDay);

    /**
     * The basic three-field res/list page: catId, pageNumber and pageSize, in that mapping.
     * getGdjResList, getBookResList, getJhyResList, getLiveResList and getVolunteerResList send
     * exactly the same fields.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getHzxResList(@Field("catId") int appId,
                                                               @Field("pageNumber") int nowPager,
                                                               @Field("pageSize") int nummerPager);

    /**
     * Same request as getHzxResList; callers differ only in the catId they pass.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getGdjResList(@Field("catId") int appId,
                                                               @Field("pageNumber") int nowPager,
                                                               @Field("pageSize") int nummerPager);

    /**
     * Adds resType, topicStatus and year to the page fields. Any of these left null is not sent,
     * so the server applies no filter for it.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<ActivityResListModel>>> getActivityList(@Field("catId") int appId,
                                                                       @Field("pageNumber") int nowPager,
                                                                       @Field("pageSize") int nummerPager,
                                                                       @Field("resType") String resType,
                                                                       @Field("topicStatus") String  topicStatus,
                                                                       @Field("year") String year);

    /**
     * Like getActivityList without the resType field.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<ActivityResListModel>>> getActivityNewList(@Field("catId") int appId,
                                                                       @Field("pageNumber") int nowPager,
                                                                       @Field("pageSize") int nummerPager,
                                                                       @Field("topicStatus") String  topicStatus,
                                                                       @Field("year") String year);

    /**
     * Three-field res/list page parsed into UpHzxListModel.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getBookResList(@Field("catId") int appId,
                                                               @Field("pageNumber") int nowPager,
                                                               @Field("pageSize") int nummerPager);

    /**
     * Three-field res/list page parsed into UpHzxListModel.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getJhyResList(@Field("catId") int appId,
                                                               @Field("pageNumber") int nowPager,
                                                               @Field("pageSize") int nummerPager);

    /**
     * Adds a worksType field, which is omitted when null.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getVenueResList(@Field("catId") int appId,
                                                                 @Field("pageNumber") int nowPager,
                                                                 @Field("pageSize") int nummerPager,
                                                                 @Field("worksType") String worksType);

    /**
     * Three-field res/list page.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getLiveResList(@Field("catId") int appId,
                                                                @Field("pageNumber") int nowPager,
                                                                @Field("pageSize") int nummerPager);

    /**
     * Three-field res/list page.
     */
    @FormUrlEncoded
    @POST("res/list")
    Flowable<ResListModel<List<UpHzxListModel>>> getVolunteerResList(@Field("catId") int appId,
                                                                     @Field("pageNumber") int nowPager,
                                                                     @Field("pageSize") int nummerPager);

    /**
     * Relative api/res/list with a free field map, which is a different relative path from
     * res/list. The caller supplies every field, paging included.
     */
    @FormUrlEncoded
    @POST("api/res/list")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getResList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * getResRecommend, getResNotiveRecommend, getResHzxRecommend and getResListRecommend share
     * this root path and query and differ only in the element type they parse.
     */
    @GET("/api/res/recommendByLink")
    Flowable<ResListModel<List<BannerModel>>> getResKzbRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * Same request as getResKzbRecommend, parsed into NoticeModel.
     */
    @GET("/api/res/recommendByLink")
    Flowable<ResListModel<List<NoticeModel>>> getResNotiveRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * Items are parsed as Gson LinkedTreeMap, which keeps the JSON key order.
     */
    @GET("/api/res/recommendByLink")
    Flowable<ResListModel<List<LinkedTreeMap<String, Object>>>> getResHzxRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * No leading slash, so unlike the other recommendByLink calls this resolves against the base
     * URL's path.
     */
    @GET("res/recommendByLink")
    Flowable<ResListModel<List<VolunteerPicModel>>> getVolunteerRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * Root-anchored recommendByLink, parsed into TopicModel items.
     */
    @GET("/api/res/recommendByLink")
    Flowable<ResListModel<List<TopicModel>>> getResListRecommend(@Query("recommendColumn") String recommendColumn);

    /**
     * The payload is parsed as a single String count holder inside ResListModel.
     */
    @GET("res/findResCount")
    Flowable<ResListModel<String>> getGdjRzData(@Query("catId") String catId);

    /**
     * The payload is parsed as a String.
     */
    @GET("courseSession/getDurationSum")
    Flowable<ResListModel<String>> getJhyZxpxData(@Query("catId") String catId);

    /**
     * The int argument is sent as the pubId query.
     */
    @GET("api/res/detail")
    Flowable<IndexModel<HashMap<String, Object>>> getResDetail(@Query("pubId") int appId);

    /**
     * The literal include=link query is kept, and the path resolves from the host root.
     */
    @GET("/api/res/v2/topic_index?include=link")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getResIndexData();
    //专区
    @GET("/api/topicList")
    Flowable<ResListModel<HashMap<String, Object>>> gettopicList(@Query("wenBrigadeId") String wenBrigadeId,
                                                                 @Query("pageSize") String pageSize,
                                                                 @Query("pageNum") String pageNum);

    /**
     * getActivityYearDict calls the same pub/dict path and parses the items as
     * ActivityAllYearModel instead of maps.
     */
    @GET("pub/dict")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDictType(@Query("dictType") String dictType);

    /**
     * Same request as getDictType with typed items.
     */
    @GET("pub/dict")
    Flowable<ResListModel<List<ActivityAllYearModel>>> getActivityYearDict(@Query("dictType") String dictType);

    /**
     * Posts a single pubId form field taken from the int argument.
     */
    @FormUrlEncoded
    @POST("api/res/collect")
    Flowable<IndexModel<HashMap<String, Object>>> collect(@Field("pubId") int appId);

    /**
     * Sends pubId and fingerprint; a null fingerprint is left out.
     */
    @FormUrlEncoded
    @POST("api/res/praise")
    Flowable<IndexModel<HashMap<String, Object>>> praise(@Field("pubId") int appId,
                                                         @Field("fingerprint") String fingerprint);

    /**
     * pageSize is fixed at 10 in the path and the argument is the page number. For example, 2
     * gives pageSize=10&pageNumber=2.
     */
    @GET("api/user/collect_list?pageSize=10")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getMyCollection(@Query("pageNumber") int appId);

    /**
     * Fixed pageSize=10, with the argument sent as pageNumber.
     */
    @GET("api/user/comment_list?pageSize=10")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getMyCommentList(@Query("pageNumber") int appId);

    /**
     * Fixed pageSize=10 and state=2, with pageNumber from the first argument and pubId from the
     * second.
     */
    @GET("api/res/comment_list?pageSize=10&state=2")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getCommentList(@Query("pageNumber") int appId,
                                                                         @Query("pubId") int pubId);

    /**
     * Fixed pageSize=10, with the argument sent as pageNumber.
     */
    @GET("api/user/submission_list?pageSize=10")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getUserSubmissionList(@Query("pageNumber") int appId);

    /**
     * The int argument is posted as the id field.
     */
    @FormUrlEncoded
    @POST("api/user/del_comment")
    Flowable<IndexModel<HashMap<String, Object>>> deleteCommentList(@Field("id") int appId);

    /**
     * The comment text is sent under the field name "Content" exactly as written, capital C
     * included.
     */
    @FormUrlEncoded
    @POST("api/user/add_comment")
    Flowable<IndexModel<HashMap<String, Object>>> addComment(@Field("pubId") int appId,
                                                             @Field("Content") String content);

    /**
     * getChangCategory calls the same api/category path with pid and parses the items as
     * ChangGuanEntity.
     */
    @GET("api/category")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getCategory(@Query("pid") int appId);

    /**
     * Same request as getCategory with typed items.
     */
    @GET("api/category")
    Flowable<ResListModel<List<ChangGuanEntity>>> getChangCategory(@Query("pid") int appId);

    /**
     * A null resType drops the query.
     */
    @GET("api/res/res_cats")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getVenueType(@Query("resType") String resType);

    /***************************文化北京主页*************************/
    @GET("wenBrigade/areaVenueList")
    Flowable<ResListModel<List<WhbjItemModel>>> getWhbjWenueList();

    /**
     * The payload is a single CultrueBjModel, not a list.
     */
    @GET("wenBrigade/statistics")
    Flowable<ResListModel<CultrueBjModel>> getWhbjRecommend();

    /**
     * Root-anchored form-map post.
     */
    @FormUrlEncoded
    @POST("/api/wenBrigade/getOrganizeUserByWenBrigade")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getOrganizeUserByWenBrigade(@FieldMap HashMap<String, String> fieldMap);


    /**
     * Takes no arguments; the payload is parsed as a map.
     */
    @GET("cloud/getStsCredential")
    Flowable<IndexModel<HashMap<String, Object>>> getYdyInfo();


    /*****************OA专享******************/

    @GET("oa/getLastVersionProcess")
    Flowable<ResListModel<List<OaHomeDictBean>>> getNewLastVersionProcess();

    /**
     * Root-anchored, unlike getNewLastVersionProcess, and parsed into raw maps instead of
     * OaHomeDictBean.
     */
    @GET("/api/oa/getLastVersionProcess")
    Flowable<ResListModel<List<HashMap<String,Object>>>> getLastVersionProcess();

    /**
     * Form-map post, and the caller supplies any paging fields.
     */
    @FormUrlEncoded
    @POST("oa/myTaskList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getMyTaskList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/allTaskList.
     */
    @FormUrlEncoded
    @POST("oa/allTaskList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getAllLaunchList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Each map entry becomes a URL-encoded query parameter, and a null key or value throws when
     * the call is built.
     */
    @GET("oa/listCreatorProcessApproval")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getXtTaskList(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Query-map GET.
     */
    @GET("oa/getNode")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getNode(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Form-map post; the reply is one map.
     */
    @FormUrlEncoded
    @POST("oa/initiate")
    Flowable<IndexModel<HashMap<String, Object>>> initProgess(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/toCompleteTask.
     */
    @FormUrlEncoded
    @POST("oa/toCompleteTask")
    Flowable<IndexModel<HashMap<String, Object>>> toCompleteTask(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/completeTask.
     */
    @FormUrlEncoded
    @POST("oa/completeTask")
    Flowable<IndexModel<HashMap<String, Object>>> completeTask(@FieldMap HashMap<String, String> fieldMap);

    /**
     * A delete post whose reply is parsed as a list wrapper.
     */
    @FormUrlEncoded
    @POST("oa/delOaProcRecord")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDelOaProcRecord(@FieldMap HashMap<String, String> fieldMap);

    /**
     * A delete post whose reply is parsed as a list wrapper.
     */
    @FormUrlEncoded
    @POST("oa/delFlowPath")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDelOaAdmin(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post returning a list.
     */
    @FormUrlEncoded
    @POST("oa/listDrafts")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDraftsList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Query-map GET returning one map.
     */
    @GET("oa/toEditProc")
    Flowable<IndexModel<HashMap<String, Object>>> toEditProc(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Form-map post returning a list.
     */
    @FormUrlEncoded
    @POST("oa/listToDoTask")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getToDoTaskList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/historic returning a list.
     */
    @FormUrlEncoded
    @POST("oa/historic")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDoTaskList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/rejectProcess.
     */
    @FormUrlEncoded
    @POST("oa/rejectProcess")
    Flowable<IndexModel<HashMap<String, Object>>> rejectProcess(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/stopProcess.
     */
    @FormUrlEncoded
    @POST("oa/stopProcess")
    Flowable<IndexModel<HashMap<String, Object>>> stopProcess(@FieldMap HashMap<String, String> fieldMap);

    /**
     * startBigProcessInstance posts to this same path.
     */
    @FormUrlEncoded
    @POST("oa/startProcessInstance")
    Flowable<IndexModel<HashMap<String, Object>>> startProcessInstance(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Same path as startProcessInstance, but with Object values, each written as its toString
     * text.
     */
    @FormUrlEncoded
    @POST("oa/startProcessInstance")
    Flowable<IndexModel<HashMap<String, Object>>> startBigProcessInstance(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * notifyNewList posts the same request and parses the items as OaNotifyBean.
     */
    @FormUrlEncoded
    @POST("oa/notifyList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> notifyList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Same request as notifyList with typed items.
     */
    @FormUrlEncoded
    @POST("oa/notifyList")
    Flowable<ResListModel<List<OaNotifyBean>>> notifyNewList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Items are parsed as OaMsgBean.
     */
    @FormUrlEncoded
    @POST("oa/getOaMsg")
    Flowable<ResListModel<List<OaMsgBean>>> getOaMsg(@FieldMap HashMap<String, String> fieldMap);


    /**
     * Form-map post returning one map.
     */
    @FormUrlEncoded
    @POST("oa/notifyDetail")
    Flowable<IndexModel<HashMap<String, Object>>> notifyDetail(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post returning a list.
     */
    @FormUrlEncoded
    @POST("oa/listCarInfo")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getListCarInfo(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to oa/oaPushFlag.
     */
    @FormUrlEncoded
    @POST("oa/oaPushFlag")
    Flowable<IndexModel<HashMap<String, Object>>> pushFlag(@FieldMap HashMap<String, String> fieldMap);

    /**
     * The int userId is sent as its decimal text.
     */
    @GET("oa/countTask")
    Flowable<IndexModel<HashMap<String, Object>>> countTask(@Query("userId") int userId);

    /**
     * Query-map GET to user/listUsers.
     */
    @GET("user/listUsers")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getListUserInfo(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Query-map GET returning a list.
     */
    @GET("oa/listCopyCc")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getChaoSongList(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Query-map GET returning one map.
     */
    @GET("oa/checkGoOutProcess")
    Flowable<IndexModel<HashMap<String, Object>>> checkGoOutProcess(@QueryMap HashMap<String, String> fieldMap);


    /**
     * Query-map GET returning a list.
     */
    @GET("oa/listBaseHoliday")
    Flowable<ResListModel<List<HashMap<String, Object>>>> listBaseHoliday(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Query-map GET returning one map.
     */
    @GET("oa/getProcRecordData")
    Flowable<IndexModel<HashMap<String, Object>>> getProcRecordData(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Sends userId as decimal text plus holidayType, which is omitted when null.
     */
    @GET("oa/getInvlidLeaveDay")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getHolidayLeave(@Query("userId") int userId,@Query("holidayType") String holidayType);

    /**
     * A single year form field; a null year leaves the form empty.
     */
    @FormUrlEncoded
    @POST("oa/getHolidayConfig")
    Flowable<IndexModel<HashMap<String, Object>>> getHolidayConfig(@Field("year") String year);

    /**
     * Form-map post to oa/callBackProcess.
     */
    @FormUrlEncoded
    @POST("oa/callBackProcess")
    Flowable<IndexModel<HashMap<String, Object>>> callBackProcess(@FieldMap HashMap<String, String> fieldMap);

    /**
     * A null userId drops the query.
     */
    @GET("oa/getSysOrgStructure")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getDeptType(@Query("userId") String userId);

    /**
     * Takes no arguments and returns a list of maps.
     */
    @GET("oa/getSealManageList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getSealManageList();

    /**
     * Takes no arguments and returns a list of maps.
     */
    @GET("oa/getRoomManageList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getRoomManageList();

    /**
     * Form-map post whose reply is parsed as a list.
     */
    @FormUrlEncoded
    @POST("oa/taskExecutionProc")
    Flowable<ResListModel<List<HashMap<String, Object>>>> taskExecutionProc(@FieldMap HashMap<String, String> fieldMap);

    /**
     * userId travels as an HTTP header, where an int 42 becomes the header text "42", while
     * venueId goes in the query.
     */
    @GET("ticket/index")
    Flowable<IndexModel<HashMap<String, Object>>> ticketIndex(@Header("userId") int userId, @Query("venueId") String venueId);

    /**
     * The header is as in ticketIndex; the query-map values are Object and written through
     * toString.
     */
    @GET("ticket/verify_ticket")
    Flowable<IndexModel<HashMap<String, Object>>> verifyTicket(@Header("userId") int userId, @QueryMap HashMap<String, Object> fieldMap);

    /**
     * year and month are sent as the strings given, so any padding is up to the caller.
     */
    @GET("res/getActivityCalendar")
    Flowable<ResListModel<List<UpYyActivityDateModel>>> getActivityCalendar(@Query("year") String year,@Query("month") String month);

    @GET("res/getActivityDataByDate")
    Flowable<ResListModel<List<UpLiveYyListModel>>> getActivityDateByDate(@Query("selectDate") String date);

    /**
     * Int arguments are written as decimal text, so a month of 3 is sent as "3".
     */
    @GET("api/live/getLiveCalendar")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getLiveCalendar(@Query("year") int year,@Query("month") int month);

    /**
     * The payload is parsed as a String.
     */
    @GET("api/user/isLogin")
    Flowable<IndexModel<String>> getIsLogin();

    /**
     * Takes no arguments, and the payload is a String.
     */
    @GET("session/logout")
    Flowable<IndexModel<String>> appLogout();

    /**
     * Reaches api/user/info with a userId query, unlike getUserInfo's user/info.
     */
    @GET("api/user/info")
    Flowable<IndexModel<HashMap<String, Object>>> initWebLogin(@Query("userId") String userId);

    /**
     * Sends pwd and smscode as form fields.
     */
    @FormUrlEncoded
    @POST("api/user/setpwd")
    Flowable<IndexModel<HashMap<String, Object>>> setDatapwd(@Field("pwd") String pwd,
                                                             @Field("smscode") String smscode);

    /**
     * Query-map GET to oa/getExecutionNode.
     */
    @GET("oa/getExecutionNode")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getExecutionNode(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Form-map post to auth/pwd/login.
     */
    @FormUrlEncoded
    @POST("auth/pwd/login")
    Flowable<IndexModel<HashMap<String, Object>>> pwd_login(@FieldMap HashMap<String, String> fieldMap);

    /**
     * output and ak are fixed in the path and address is appended; the host reached is whatever
     * base URL this Service is built with.
     */
    @GET("geocoder/v2/?output=json&ak=YOUR_MAP_AK")
    Flowable<IndexModel<HashMap<String, Object>>> getLngAndLat(@Query("address") String address);

    /**
     * A null mobile drops the query.
     */
    @GET("pub/getImgVerifyCode")
    Flowable<IndexModel<HashMap<String, Object>>> getCaptchaPic(@Query("mobile") String mobile);

    /**
     * Form-map post to auth/sms/login.
     */
    @FormUrlEncoded
    @POST("auth/sms/login")
    Flowable<IndexModel<HashMap<String, Object>>> sms_login(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Object-valued form map written through toString.
     */
    @FormUrlEncoded
    @POST("auth/onekey/login")
    Flowable<IndexModel<HashMap<String, Object>>> getOneKeyLogin(@FieldMap HashMap<String, Object> fieldMap);

    /**
     * A GET that passes its map as query parameters.
     */
    @GET("oa/pushJg")
    Flowable<IndexModel<HashMap<String, Object>>> taskUrge(@QueryMap HashMap<String, String> fieldMap);

    /**
     * Wire names differ from the Java ones: pubId is sent as userId and state as sysUserId.
     */
    @GET("/api/wenBrigade/cancelAttention")
    Flowable<ResListModel<HashMap<String, Object>>> cancelAttention(@Query("userId") String pubId,
                                                                                         @Query("sysUserId") String state);

    /**
     * The same name mapping as cancelAttention, on the addAttention path.
     */
    @GET("/api/wenBrigade/addAttention")
    Flowable<ResListModel<HashMap<String, Object>>> addAttention(@Query("userId") String pubId,
                                                                 @Query("sysUserId") String state);

    /**
     * The pubId argument is sent as wenBrigadeId.
     */
    @GET("/api/wenBrigade/wenBrigadeData")
    Flowable<ResListModel<HashMap<String, Object>>> wenBrigadeData(@Query("wenBrigadeId") String pubId);

    /**
     * Root-anchored form-map post.
     */
    @FormUrlEncoded
    @POST("/api/res/wenBrigadeList")
    Flowable<ResListModel<List<HashMap<String, Object>>>> wenBrigadeList(@FieldMap HashMap<String, String> fieldMap);

    /**
     * Fixed paging in the path asks for one page of up to 1000 entries; the three filters are
     * appended and any null one is omitted.
     */
    @GET("/api/ticket/check_success?pageNumer=1&pageSize=1000")
    Flowable<IndexModel<HashMap<String, Object>>> refreshCheckedList(@Query("activityId") String activityId,
                                                                     @Query("venueId") String venueId,
                                                                     @Query("resType") String resType);


    /**
     * Takes no arguments and returns one map.
     */
    @GET("advertIndex/getIndexAdvertListApp")
    Flowable<IndexModel<HashMap<String, Object>>> getAdvert();

    /**
     * appType=3 and advertType=1 are fixed in the path.
     */
    @GET("advert/getAdvertList?appType=3&advertType=1")
    Flowable<ResListModel<List<HashMap<String, Object>>>> getServerAd();

    /**
     * Posts the url argument as the uri field together with clientType.
     */
    @FormUrlEncoded
    @POST("oa/visitLog")
    Flowable<ResListModel<List<HashMap<String,Object>>>> postVisitLog(@Field("uri") String url,@Field("clientType") String clientType);
}
