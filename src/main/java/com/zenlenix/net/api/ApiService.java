/*
 * Declares the app's main REST endpoints as a Retrofit interface: OSS upload credentials, SMS
 * codes, customer and baby records, account, invites and awards, activation codes, addresses, the
 * home index, orders, sign-in, quizzes, course content, login, homework and circle posts. Every
 * method returns an RxJava Observable of HttpResponse wrapping its payload, and the call runs when
 * that Observable is subscribed. Paths have no leading slash, so Retrofit appends them to the base
 * URL's path. Paged lists send currentPage and pageSize and come back as ListResponse; circleList
 * sends offset instead of currentPage.
 */
package com.zenlenix.net.api;

import com.zenlenix.net.HttpResponse;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.bean.AccountAwardBean;
import com.zenlenix.net.bean.AccountInviteBean;
import com.zenlenix.net.bean.AccountWithDrawsBean;
import com.zenlenix.net.bean.AddressBean;
import com.zenlenix.net.bean.BabyInfoRes;
import com.zenlenix.net.bean.CourseIndexBean;
import com.zenlenix.net.bean.GoodsPosterBean;
import com.zenlenix.net.bean.GroupMemberBean;
import com.zenlenix.net.bean.IndexBean;
import com.zenlenix.net.bean.OrderBean;
import com.zenlenix.net.bean.SectionContentItem;
import com.zenlenix.net.request.AiResultRequest;
import com.zenlenix.net.request.BabySelectRequest;
import com.zenlenix.net.request.BindCourseByPurchaseIdRequest;
import com.zenlenix.net.request.CustomerDeleteRequest;
import com.zenlenix.net.request.MiniProgramParamRequest;
import com.zenlenix.net.request.SignRequest;
import com.zenlenix.net.request.SmsCodeRequest;
import com.zenlenix.net.request.SmsValidCodeRequest;
import com.zenlenix.net.response.AccountInvitesInfoResponse;
import com.zenlenix.net.response.AccountResponse;
import com.zenlenix.net.response.ActiveCodeBabyListResponse;
import com.zenlenix.net.response.ActiveCodeDetailResponse;
import com.zenlenix.net.response.ActiveCodeRequest;
import com.zenlenix.net.response.ActiveCodeResultResponse;
import com.zenlenix.net.response.AnnouncementResultResponse;
import com.zenlenix.net.response.CourseListResponse;
import com.zenlenix.net.response.CustomerInfoResponse;
import com.zenlenix.net.response.CustomerMainResponse;
import com.zenlenix.net.response.CustomerServiceResponse;
import com.zenlenix.net.response.FamilyCustomerResponse;
import com.zenlenix.net.response.IndexAddressCheckResponse;
import com.zenlenix.net.response.IndexCourseGiftResponse;
import com.zenlenix.net.response.IndexGoodsUnbindResponse;
import com.zenlenix.net.response.LoginResponse;
import com.zenlenix.net.response.MainCustomerResponse;
import com.zenlenix.net.response.QuizResponse;
import com.zenlenix.net.response.QuizResultResponse;
import com.zenlenix.net.response.SignResponse;
import com.zenlenix.net.response.UploadParamResponse;
import com.zenlenix.net.response.VersionUpdateResponse;
import com.zenlenix.net.bean.CircleBean;
import com.zenlenix.net.bean.HomeworkItemBean;
import com.zenlenix.net.bean.HomeworkUnsubmitBean;
import com.zenlenix.net.bean.HomeworkUnsubmitCourseBean;
import com.zenlenix.net.request.HomeworkRequest;
import com.zenlenix.net.response.HomeworkStatisticsResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * 阿里云上传token
     */
    @GET("wx/api/aliyun/oss/certificate/sts")
    Observable<HttpResponse<UploadParamResponse>> ossCertificateSTS();

    /**
     * 发送短信验证码
     */
    @POST("wx/api/sms/code")
    Observable<HttpResponse<Boolean>> getSmsCode(@Body SmsCodeRequest params);

    /**
     * 验证短信验证码
     */
    @POST("wx/api/sms/code/validate")
    Observable<HttpResponse<Boolean>> validSmsCode(@Body SmsValidCodeRequest params);

    /**
     * 用上传图片的svr 参数
     */
    @GET("wx/api/aliyun/oss/certificate")
    Observable<HttpResponse> ossCertificate(@Query("dir") String dir);

    /**
     * Fetches the basic record for an existing customer id and parses it into LoginResponse, the
     * same type the mobile and WeChat login calls return.
     */
    @GET("wx/api/customers/base")
    Observable<HttpResponse<LoginResponse>> customerBase(@Query("customerId") int customerId);

    /**
     * The id travels as a query string, so customerId=42 requests
     * wx/api/customers/info?customerId=42 under the base URL.
     */
    @GET("wx/api/customers/info")
    Observable<HttpResponse<CustomerInfoResponse>> customerInfo(@Query("customerId") int customerId);

    /**
     * Parses wx/api/customers/customer as FamilyCustomerResponse. The later customerMain and
     * getMainCustomerInfo calls share the path wx/api/customers/main and the customerId query but
     * parse it into CustomerMainResponse and MainCustomerResponse, so a change to that payload
     * must suit both types.
     */
    @GET("wx/api/customers/customer")
    Observable<HttpResponse<FamilyCustomerResponse>> familyCustomers(@Query("customerId") int customerId);

    /**
     * Deletion is sent as a PUT, not a DELETE, with the request object serialized as the body; the
     * Boolean payload carries the server's answer.
     */
    @PUT("wx/api/customers/delete")
    Observable<HttpResponse<Boolean>> customerDelete(@Body CustomerDeleteRequest params);

    /**
     * 主账户信息
     */
    @GET("wx/api/customers/main")
    Observable<HttpResponse<CustomerMainResponse>> customerMain(@Query("customerId") int customerId);

    /**
     * 当前用户的宝贝信息列表
     */
    @GET("wx/api/babys/list")
    Observable<HttpResponse<List<BabyInfoRes>>> babyList(@Query("customerId") int customerId);

    /**
     * 宝贝单个详情
     */
    @GET("wx/api/babys/baby")
    Observable<HttpResponse<BabyInfoRes>> getBabyByID(@Query("babyId") int babyId);

    /**
     * 创建宝贝
     */
    @POST("wx/api/babys/baby")
    Observable<HttpResponse<Boolean>> addBaby(@Body BabyInfoRes babyInfo);

    /**
     * 编辑宝贝
     */
    @PUT("wx/api/babys/baby")
    Observable<HttpResponse<Boolean>> updateBabyInfo(@Body BabyInfoRes baby);

    /**
     * 选择宝贝
     */
    @PUT("wx/api/babys/select")
    Observable<HttpResponse<Boolean>> babySelect(@Body BabySelectRequest baby);

    /**
     * 版本升级
     */
    @GET("wx/api/app/version")
    Observable<HttpResponse<VersionUpdateResponse>> versionUpdate(@Query("type") String type);

    /**
     * 通告数据
     */
    @GET("wx/api/app/notice")
    Observable<HttpResponse<AnnouncementResultResponse>> getAnnouncement();

    /**
     * 获取小程序码
     */
    @GET("wx/api/wechat/code")
    Observable<HttpResponse> wechatCode(@Query("page")String page, @Query("scene")String scene,
                                        @Query("type") String type);

    /**
     * 小程序码参数的ID
     */
    @POST("wx/api/wechat/parameter")
    Observable<HttpResponse<Integer>> wechatParameter(@Body MiniProgramParamRequest param);

    /**
     * Paged withdrawal records. Both values go out as query text, for example
     * currentPage=2&pageSize=20, and the rows arrive wrapped in ListResponse.
     */
    @GET("wx/api/account/withdraws")
    Observable<HttpResponse<ListResponse<AccountWithDrawsBean>>> accountWithDraws(@Query("currentPage") int currentPage,
                                                                                 @Query("pageSize") int pageSize);

    /**
     * 账户信息
     */
    @GET("wx/api/account")
    Observable<HttpResponse<AccountResponse>> account();

    /**
     * Takes no parameters, unlike the customerId-based calls, so the account is not named in the
     * URL; accountInvites below returns the matching paged invite rows.
     */
    @GET("wx/api/account/invites/info")
    Observable<HttpResponse<AccountInvitesInfoResponse>> accountInvitesInfo();

    /**
     * 邀请列表
     */
    @GET("wx/api/account/invites")
    Observable<HttpResponse<ListResponse<AccountInviteBean>>> accountInvites(@Query("currentPage") int currentPage,
                                                                             @Query("pageSize") int pageSize);

    /**
     * Reads a single Boolean from the cashback path; no parameters are sent.
     */
    @GET("wx/api/cashback/privilege")
    Observable<HttpResponse<Boolean>> privilege();

    /**
     * 用户收益列表
     */
    @GET("wx/api/account/awards")
    Observable<HttpResponse<ListResponse<AccountAwardBean>>> accountAwards(@Query("currentPage") int currentPage,
                                                                           @Query("pageSize") int pageSize);

    /**
     * 团队成员列表
     */
    @GET("wx/api/account/group/member")
    Observable<HttpResponse<List<GroupMemberBean>>> accountGroupMember(@Query("startDate") String startDate,
                                                                       @Query("endDate") String endDate,
                                                                       @Query("sort") String sort,
                                                                       @Query("sortType") String sortType);

    /**
     * 兑换码校验
     */
    @GET("wx/api/activation/check")
    Observable<HttpResponse<Boolean>> checkActiveCode(@Query("customerId") int customerId,
                                                      @Query("code") String code);

    /**
     * 兑换码详情
     */
    @GET("wx/api/activation/activation")
    Observable<HttpResponse<ActiveCodeDetailResponse>> getActiveCodeDetail(@Query("customerId") int customerId,
                                                                        @Query("code") String code);

    /**
     * 兑换码:兑换
     */
    @POST("wx/api/activation/activation")
    Observable<HttpResponse<ActiveCodeResultResponse>> activeCode(@Body ActiveCodeRequest active);

    /**
     * 兑换码  关联的宝贝
     */
    @GET("wx/api/activation/baby")
    Observable<HttpResponse<List<ActiveCodeBabyListResponse>>> getActiveBabyList(@Query("customerId") int customerId,
                                                                                 @Query("code") String code);

    /**
     * 课包  关联的宝贝
     */
    @GET("wx/api/product/course/baby")
    Observable<HttpResponse<List<ActiveCodeBabyListResponse>>> getActiveBabyListByCourseProductId(@Query("courseProductId") int courseProductId);

    /**
     * 订单  关联的宝贝
     */
    @GET("wx/api/activate/baby")
    Observable<HttpResponse<List<ActiveCodeBabyListResponse>>> getActiveBabyListByOrderId(@Query("orderId") String orderId);

    /**
     * start:兑换码  物流快递相关
     */
    @GET("wx/api/address")
    Observable<HttpResponse<List<AddressBean>>> getCustomerAddress();

    /**
     * Same path and body type as createCustomerAddress below; only the verb, PUT here, separates
     * updating an address from creating one.
     */
    @PUT("wx/api/address")
    Observable<HttpResponse<Boolean>> updateCustomerAddress(@Body AddressBean addressBean);

    /**
     * POST on the same path sends the bean as a new address; the Boolean payload reports the
     * server's answer.
     */
    @POST("wx/api/address")
    Observable<HttpResponse<Boolean>> createCustomerAddress(@Body AddressBean addressBean);


    /**
     * end:兑换码  物流快递相关
     */

    /**
     * 客户经理配置
     */
    @GET("wx/api/config/customers")
    Observable<HttpResponse<CustomerServiceResponse>> getCustomerServiceConfig();

    /**
     * Home data from the v3 index path for one baby; indexOperate takes the same babyId and
     * returns the same List<IndexBean> shape, so both lists are parsed by one bean type.
     */
    @GET("wx/api/index/v3")
    Observable<HttpResponse<List<IndexBean>>> index(@Query("babyId") int babyId);

    /**
     * Differs from index only in its path, so any change to IndexBean affects both lists.
     */
    @GET("wx/api/index/operate")
    Observable<HttpResponse<List<IndexBean>>> indexOperate(@Query("babyId") int babyId);

    /**
     * 课表
     */
    @GET("wx/api/course-index")
    Observable<HttpResponse<List<CourseIndexBean>>> courseIndex(@Query("babyId") int babyId);

    /**
     * 课表下的安排
     */
    @GET("wx/api/index/class/course/list")
    Observable<HttpResponse<CourseListResponse>> courseListIndex(@Query("babyId") int babyId,
                                                                 @Query("courseIndexId") int courseIndexId);


    /**
     * 订单列表
     */
    @GET("wx/api/orders/list")
    Observable<HttpResponse<ListResponse<OrderBean>>> orderList(@Query("customerId") int customerId,
                                                                @Query("currentPage") int currentPage,
                                                                @Query("pageSize") int pageSize);

    /**
     * 课包列表
     */
    @GET("wx/api/orders/course/list")
    Observable<HttpResponse<CourseListResponse>> courseList(@Query("babyId") int babyId,
                                                            @Query("goodsId") int goodsId);
    /**
     * 商品海报查询接口
     */
    @GET("wx/api/goods/poster")
    Observable<HttpResponse<List<GoodsPosterBean>>> goodsPoster();

    /**
     * 首页绑定地址检查
     */
    @GET("wx/api/index/address/check")
    Observable<HttpResponse<IndexAddressCheckResponse>> indexAddressCheck();

    /**
     * 首页 新年新福利 的 绑定礼物
     */
    @GET("wx/api/index/goods/unbind")
    Observable<HttpResponse<IndexGoodsUnbindResponse>> indexGoodsUnbind();

    /**
     * 首页 新年新福利 绑定课程
     */
    @GET("wx/api/index/course/gift")
    Observable<HttpResponse<IndexCourseGiftResponse>> indexCourseGift();

    /**
     * 兑换码中奖记录/领奖详情/兑奖
     */
    @GET("wx/api/babys/award")
    Observable<HttpResponse<Integer>> babyAward(@Query("babyId") int babyId);

    /**
     * 签到数据
     */
    @GET("wx/api/sign")
    Observable<HttpResponse<SignResponse>> getSignData(@Query("babyId") int babyId,
                                                       @Query("courseProductId") int courseProductId,
                                                       @Query("day") String day);

    /**
    * 签到
    */
    @POST("wx/api/sign")
    Observable<HttpResponse<Boolean>> sign(@Body SignRequest params);

    /**
    * 签到兑奖
    */
    @POST("wx/api/sign/award")
    Observable<HttpResponse<Boolean>> confirmAward(@Body SignRequest params);

    /** 主账号详细信息
     */
    @GET("wx/api/customers/main")
    Observable<HttpResponse<MainCustomerResponse>> getMainCustomerInfo(@Query("customerId") int customerId);

    /**
     * 获取AI课程的问答列表
     */
    @GET("wx/api/quiz")
    Observable<HttpResponse<QuizResponse>> getAIQuizList(@Query("quizId") int quizId, @Query("courseProductId") int courseProductId, @Query("babyId") int babyId);

    /**
     * 提交AI课程的答案
     */
    @POST("wx/api/quiz/result/content")
    Observable<HttpResponse<Boolean>> submitQuizResult(@Body AiResultRequest aiRequest);

    /**
     * 获取AI课程的答题结果
     */
    @GET("wx/api/quiz/result")
    Observable<HttpResponse<QuizResultResponse>> getAIQuizResult(@Query("babyId") int babyId,
                                                               @Query("courseId") int courseId,
                                                               @Query("courseProductId") int courseProductId,
                                                               @Query("lessonId") int lessonId,
                                                               @Query("quizId") int quizId);

    /**
     * All five ids go out as query values, so one section is named by baby, course, course
     * product, lesson and section together, for example
     * babyId=1&courseId=2&courseProductId=3&lessonId=4&sectionId=5. The quiz result call above
     * uses the same chain of ids with quizId in place of sectionId.
     */
    @GET("wx/api/contents/list")
    Observable<HttpResponse<List<SectionContentItem>>> contentList(@Query("babyId") int babyId,
                                                                   @Query("courseId") int courseId,
                                                                   @Query("courseProductId") int courseProductId,
                                                                   @Query("lessonId") int lessonId,
                                                                   @Query("sectionId") int sectionId);

    /**
     * 课程详情
     */
    Observable<HttpResponse<SectionContentItem>> contentDetail(@Query("contentId") int contentId);

    /**
     * 绑定课程  通过  购买记录中的课程id
     */
    @POST("wx/api/product/course/binding")
    Observable<HttpResponse<Boolean>> bindCourseByPurchaseId(@Body BindCourseByPurchaseIdRequest purchaseIdRequest);

    /**
     * 获取视频播放认证
     */
    @GET("wx/api/aliyun/play/auth")
    Observable<HttpResponse<String>> aliyunPlayAuth(@Query("videoId") String videoId);

    /**
     * 手机号验证码登录
     */
    @POST("wx/api/login/mobile")
    Observable<HttpResponse<LoginResponse>> loginMobile(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 微信登录，code 为微信授权返回的 code
     */
    @POST("wx/api/login/wechat")
    Observable<HttpResponse<LoginResponse>> loginWechat(@Query("type") int type, @Query("code") String code);

    /**
     * 绑定手机号
     */
    @PUT("wx/api/customers/mobile")
    Observable<HttpResponse<Boolean>> bindPhone(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 作业列表
     */
    @GET("wx/api/homework/list")
    Observable<HttpResponse<ListResponse<HomeworkItemBean>>> homeworkList(@Query("babyId") int babyId,
                                                                         @Query("currentPage") int currentPage,
                                                                         @Query("pageSize") int pageSize);

    /**
     * 作业统计
     */
    @GET("wx/api/homework/statistics")
    Observable<HttpResponse<HomeworkStatisticsResponse>> homeworkStatistics(@Query("babyId") int babyId);

    /**
     * 作业详情
     */
    @GET("wx/api/homework/detail")
    Observable<HttpResponse<HomeworkItemBean>> homeworkDetail(@Query("homeworkId") int homeworkId);

    /**
     * 提交作业，返回作业id
     */
    @POST("wx/api/homework")
    Observable<HttpResponse<Integer>> homeworkSubmit(@Body HomeworkRequest request);

    /**
     * 圈子列表
     */
    @GET("wx/api/circle/list")
    Observable<HttpResponse<ListResponse<CircleBean>>> circleList(@Query("customerId") int customerId,
                                                                  @Query("offset") int offset,
                                                                  @Query("pageSize") int pageSize);

    /**
     * 点赞或取消点赞
     */
    @PUT("wx/api/circle/praise")
    Observable<HttpResponse<Boolean>> circlePraise(@Query("postId") int postId);

    /**
     * 圈子数量
     */
    @GET("wx/api/circle/count")
    Observable<HttpResponse<Integer>> circleCount(@Query("customerId") int customerId);

    /**
     * 有未提交作业的课程
     */
    @GET("wx/api/homework/unsubmit/courses")
    Observable<HttpResponse<List<HomeworkUnsubmitCourseBean>>> homeworkUnsubmitCourses(@Query("babyId") int babyId);

    /**
     * 未提交的作业，按小节时间 sort（ASC/DESC）排序
     */
    @GET("wx/api/homework/unsubmit")
    Observable<HttpResponse<ListResponse<HomeworkUnsubmitBean>>> homeworkUnsubmitList(@Query("babyId") int babyId,
                                                                                      @Query("courseProductId") int courseProductId,
                                                                                      @Query("currentPage") int currentPage,
                                                                                      @Query("pageSize") int pageSize,
                                                                                      @Query("sort") String sort);
}
