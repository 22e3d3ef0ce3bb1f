/*
 * Declares the course-side endpoints as a Retrofit interface: purchased courses, course
 * appreciation and compose content, lessons and sections with their view status, lesson posters
 * and sharing, award toasts, lesson metadata, product listings and progress reporting. Every
 * method returns an Observable of HttpResponse around its payload, with relative wx/api paths
 * resolved against the base URL. Most lesson and section calls name their target by babyId,
 * courseId, courseProductId and lessonId query values. babySelect repeats the PUT of the same name
 * in ApiService with the same body type.
 */
package com.zenlenix.net.api;

import com.zenlenix.net.HttpResponse;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.CourseAudioBean;
import com.zenlenix.net.bean.CourseBean;
import com.zenlenix.net.bean.CourseFreeBean;
import com.zenlenix.net.bean.CoursePurchaseBean;
import com.zenlenix.net.bean.LessonBean;
import com.zenlenix.net.bean.ProductCourseBean;
import com.zenlenix.net.bean.ProductMaterialBean;
import com.zenlenix.net.request.BabySelectRequest;
import com.zenlenix.net.request.CourseProcessRequest;
import com.zenlenix.net.response.CourseAppreciateResponse;
import com.zenlenix.net.response.CourseComposeResponse;
import com.zenlenix.net.bean.LessonMetaData;
import com.zenlenix.net.bean.LessonPosterBean;
import com.zenlenix.net.response.LessonPosterStatusResponse;
import com.zenlenix.net.response.LessonViewStatusResponse;
import com.zenlenix.net.response.SectionListResponse;
import com.zenlenix.net.response.SectionViewStatusResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * 课程接口
 */
public interface CourseApiService {

    /**
     * 选择宝贝
     */
    @PUT("wx/api/babys/select")
    Observable<HttpResponse<Boolean>> babySelect(@Body BabySelectRequest baby);


    /**
    * 当前用户购买的课
    */
    @GET("wx/api/course/purchased")
    Observable<HttpResponse<List<CoursePurchaseBean>>> coursePurchased(@Query("customerId") int customerId, @Query("type") int type);
    /**
     * Same path as coursePurchased with an extra babyId query. Values go out in parameter order,
     * so customerId=7, babyId=3 and type=1 give ?customerId=7&babyId=3&type=1.
     */
    @GET("wx/api/course/purchased")
    Observable<HttpResponse<List<CoursePurchaseBean>>> coursePurchasedTv(@Query("customerId") int customerId,
                                                                         @Query("babyId") int babyId,
                                                                         @Query("type") int type);

    /**
     * 课程欣赏
     */
    @GET("wx/api/course/appreciate")
    Observable<HttpResponse<CourseAppreciateResponse>> courseAppreciate(@Query("courseId") int courseId,
                                                                        @Query("courseProductId") int courseProductId);
    /**
     * 读写诵
     */
    @GET("wx/api/course/compose")
    Observable<HttpResponse<CourseComposeResponse>> courseCompose(@Query("babyId") int babyId,
                                                                  @Query("courseId") int courseId,
                                                                  @Query("courseProductId") int courseProductId);

    /**
    * 获取课时列表
    */
    @GET("wx/api/lessons/v2")
    Observable<HttpResponse<List<LessonBean>>> lessons(@Query("babyId") int babyId  , @Query("courseId") int courseId,
                                                       @Query("courseProductId") int courseProductId);

    /**
    * 课程详情
    */
    @GET("wx/api/course/course")
    Observable<HttpResponse<CourseBean>> course(@Query("courseId") int courseId);

    /**
     * Audio list for a course's appreciation part, keyed by the same baby, course and course
     * product ids that courseCompose takes.
     */
    @GET("wx/api/course/appreciate/audios/app")
    Observable<HttpResponse<List<CourseAudioBean>>> courseAppreciateAudios(@Query("babyId") int babyId,
                                                                           @Query("courseId") int courseId,
                                                                           @Query("courseProductId") int courseProductId);

    /**
     * babyId is a boxed Integer, so a null value leaves it out of the query, as a null
     * productStatus does; the three int parameters are always sent. With babyId null,
     * customerId=5, productStatus null, currentPage=1 and pageSize=10, the query is
     * ?customerId=5&currentPage=1&pageSize=10.
     */
    @GET("wx/api/product/course")
    Observable<HttpResponse<ListResponse<ProductCourseBean>>> productCourse(@Query("babyId") Integer babyId,
                                                                            @Query("customerId") int customerId,
                                                                            @Query("productStatus") String productStatus,
                                                                            @Query("currentPage") int currentPage,
                                                                            @Query("pageSize") int pageSize);

    /**
     * Paged product materials for one customer; unlike productCourse it sends no baby or status
     * filter.
     */
    @GET("wx/api/product/material")
    Observable<HttpResponse<ListResponse<ProductMaterialBean>>> productMaterial(@Query("customerId") int customerId,
                                                                                @Query("currentPage") int currentPage,
                                                                                @Query("pageSize") int pageSize);

    /**
     * Sends no parameters, so the URL is the same for every caller.
     */
    @GET("wx/api/course/free")
    Observable<HttpResponse<List<CourseFreeBean>>> courseFree();

    /**
     * Declared with a raw HttpResponse, so its payload type is left open and callers must check
     * what the converter produced before using it.
     */
    @GET("wx/api/product/service")
    Observable<HttpResponse> productService();

    /**
     * Progress is reported with a PUT whose body is the serialized CourseProcessRequest; the reply
     * payload is a String.
     */
    @PUT("wx/api/course/process")
    Observable<HttpResponse<String>> courseProcess(@Body CourseProcessRequest courseProcess);

    /**
     * 课的小节列表
     */
    @GET("wx/api/sections/list")
    Observable<HttpResponse<SectionListResponse>> sectionList(@Query("babyId") int babyId,
                                                              @Query("courseId") int courseId,
                                                              @Query("courseProductId") int courseProductId,
                                                              @Query("lessonId") int lessonId);

    /**
     * 小节是否可看
     */
    @GET("wx/api/sections/status")
    Observable<HttpResponse<SectionViewStatusResponse>> sectionStatus(@Query("babyId") int babyId,
                                                                      @Query("courseId") int courseId,
                                                                      @Query("courseProductId") int courseProductId,
                                                                      @Query("lessonId") int lessonId,
                                                                      @Query("sectionId") int sectionId);

    /**
     * 课的海报
     */
    @GET("wx/api/lessons/poster")
    Observable<HttpResponse<LessonPosterBean>> lessonPoster(@Query("customerId") int customerId,
                                                            @Query("courseId") int courseId,
                                                            @Query("courseProductId") int courseProductId,
                                                            @Query("lessonId") int lessonId);

    /**
     * 海报已分享
     */
    @POST("wx/api/lessons/poster/share")
    Observable<HttpResponse<Boolean>> lessonPosterShare(@Query("customerId") int customerId,
                                                        @Query("courseId") int courseId,
                                                        @Query("courseProductId") int courseProductId,
                                                        @Query("lessonId") int lessonId);

    /**
     * 海报是否可看
     */
    @GET("wx/api/lessons/poster/status")
    Observable<HttpResponse<LessonPosterStatusResponse>> lessonPosterStatus(@Query("babyId") int babyId,
                                                                            @Query("courseId") int courseId,
                                                                            @Query("courseProductId") int courseProductId,
                                                                            @Query("lessonId") int lessonId);

    /**
     * 奖励提示
     */
    @GET("wx/api/lessons/award/toast")
    Observable<HttpResponse<LessonViewStatusResponse>> lessonAwardToast(@Query("babyId") int babyId,
                                                                        @Query("courseId") int courseId,
                                                                        @Query("courseProductId") int courseProductId,
                                                                        @Query("lessonId") int lessonId);

    /**
     * 课的学习目标（单词、句型、绘本、儿歌数）
     */
    @GET("wx/api/lessons/metadata")
    Observable<HttpResponse<LessonMetaData>> lessonMetaData(@Query("courseId") int courseId,
                                                            @Query("courseProductId") int courseProductId,
                                                            @Query("lessonId") int lessonId);
}
