/*
 * Turns each backend endpoint declared on ApiService into a void method that takes an HttpCallback
 * and runs the request as a reactive chain. Every method follows one path: the mApi call builds
 * the request, ApiResponseFunc is applied to the raw response, the payload is taken from its data
 * field, RxUtils' shared scheduler transformer is composed in, and an RxHttpObserver wrapping the
 * callback subscribes. Some methods take ids from shared state at call time rather than from the
 * caller: the stored User through UserDbModel, or the current baby through BaseApplication. Two
 * methods also write results back to local storage, and only after the server answers.
 */
package com.zenlenix.net.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.BabyDbModel;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.ApiService;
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
import com.zenlenix.net.request.MiniProgramParam;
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
import com.zenlenix.rx.RxUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * Holds no per-request state, so one instance can serve any number of concurrent calls; mApi, set
 * once in the constructor, is the only field it assigns.
 */
public class HttpModel extends BaseModel<ApiService> {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static HttpModel mInstance;

    /**
     * Lazily builds the shared instance. It uses a plain null check, so the instance exists only
     * after the first call. Because the constructor is public, code that uses new HttpModel() gets
     * a separate instance with its own ApiService proxy rather than this one.
     */
    public static HttpModel getInstance() {
        // On the first call mInstance is null, so an instance is built here. Every later call
        // skips this branch and returns the same object.
        if (mInstance == null) {
            mInstance = new HttpModel();
        }
        return mInstance;
    }

    /**
     * The constructor does the whole setup. Every method dereferences mApi, so it has to be
     * assigned here before any request method runs.
     */
    public HttpModel() {
        // Asks the shared RetrofitClient to build an ApiService implementation. The base URL,
        // converters and interceptors therefore come from that client, not from this class.
        mApi = RetrofitClient.getInstance().create(ApiService.class);
    }

    /**
     * 用户数据
     *
     * @param callback
     */
    public void getCustomerInfo(int customerId, HttpCallback<CustomerInfoResponse> callback) {
        // The pattern every method repeats. ApiResponseFunc is applied to the raw response first,
        // then r -> r.data unwraps the payload so the callback receives only data, typed as
        // CustomerInfoResponse. Subscribing happens inside the method, so the request starts as
        // soon as it is called. The method returns nothing, so a caller cannot cancel it from
        // here.
        mApi.customerInfo(customerId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 用户注册
     *
     * @param customerId
     * @param callback
     */
    public void getCustomerBase(int customerId, HttpCallback<LoginResponse> callback) {
        // doOnNext sits after the unwrap and before compose, so UserDbModel.saveLoginData runs on
        // the unwrapped LoginResponse before the value is passed on to RxHttpObserver. The stored
        // login data is therefore updated before the callback sees it. If ApiResponseFunc rejects
        // the response, nothing is saved.
        mApi.customerBase(customerId)
                .map(new ApiResponseFunc<>()).map(r -> r.data)
                .doOnNext(loginResponse -> UserDbModel.saveLoginData(loginResponse))
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 用户信息
     *
     * @param callback
     */
    public void getCustomerMain(int customerId, HttpCallback<CustomerMainResponse> callback) {
        // Takes the customer id from the caller rather than the stored user, so it can query any
        // account id the caller supplies.
        mApi.customerMain(customerId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 用户宝贝列表
     *
     * @param callback
     */
    public void getBabyList(HttpCallback<List<BabyInfoRes>> callback) {
        // The customer id comes from the locally stored User, read at call time, so the list
        // always follows whoever is logged in when the method runs.
        User user = UserDbModel.getUser();
        // Defaults to 0 and keeps that value when no User is stored. The request is still sent
        // with customerId 0, and it is up to the server to decide what that returns.
        int customerId = 0;
        if (user != null) {
            customerId = user.id;
        }
        // The callback receives the unwrapped list of BabyInfoRes. Nothing here writes the list to
        // local storage.
        mApi.babyList(customerId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 宝贝切换
     *
     * @param babyId
     * @param callback
     */
    public void babySelect(int babyId, HttpCallback<Boolean> callback) {
        // Same stored-user lookup as getBabyList. With no stored User, the switch request is sent
        // with customerId 0.
        User user = UserDbModel.getUser();
        int customerId = 0;
        if (user != null) {
            customerId = user.id;
        }
        // Builds the request body from both ids. The baby id comes from the caller and the
        // customer id comes from local state.
        BabySelectRequest request = new BabySelectRequest();
        request.babyId = babyId;
        request.customerId = customerId;

        // Only the server-side selection changes here. Nothing in this method updates
        // BaseApplication's current baby id, which other methods here read.
        mApi.babySelect(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 宝贝详情
     *
     * @param babyId
     * @param callback
     */
    public void getBabyInfo(int babyId, HttpCallback<BabyInfoRes> callback) {
        // Fetches a single baby by id. Unlike updateBabyInfo, the result is not written to
        // BabyDbModel.
        mApi.getBabyByID(babyId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 编辑宝贝
     *
     * @param babyInfo
     * @param callback
     */
    public void updateBabyInfo(BabyInfoRes babyInfo, HttpCallback<Boolean> callback) {
        // The same BabyInfoRes object is sent to the server and, on success, written locally, so
        // the local copy matches exactly what was submitted.
        mApi.updateBabyInfo(babyInfo).map(new ApiResponseFunc<>()).map(r -> r.data)
                .doOnNext(success -> {
                    // The local update depends on the server's boolean result. When it returns
                    // false, BabyDbModel keeps its old data, yet false still reaches the callback
                    // as a normal value.
                    if (success) {
                        BabyDbModel.updateBabyInfo(babyInfo);
                    }
                })
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 添加宝贝
     *
     * @param babyInfo
     * @param callback
     */
    public void addBaby(BabyInfoRes babyInfo, HttpCallback<Boolean> callback) {
        // Unlike updateBabyInfo, a successful add does not touch BabyDbModel. Callers that need
        // the new baby locally have to fetch it again, for example through getBabyList.
        mApi.addBaby(babyInfo).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 首页配置信息
     *
     * @param callback
     */
    public void getIndexData(HttpCallback<List<IndexBean>> callback) {
        // The current baby's id is read fresh on every call.
        int babyId = BaseApplication.Companion.getBabyId();
        // Unlike getCourseIndex and getCourseList, the baby id here is not a parameter, so the
        // index always matches the app-wide current baby.
        mApi.index(babyId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 课程首页目录内容
     * @param babyId
     * @param callback
     */
    public void getCourseIndex(int babyId, HttpCallback<List<CourseIndexBean>> callback) {
        // The baby id comes from the caller here. That allows querying a baby other than the
        // current one in BaseApplication.
        mApi.courseIndex(babyId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 课程列表
     *
     * @param babyId
     * @param callback
     */
    public void getCourseList(int babyId, int goodsId, HttpCallback<CourseListResponse> callback) {
        // Sends both the caller's baby id and goods id. The result type is the same
        // CourseListResponse that getIndexCourseList returns.
        mApi.courseList(babyId, goodsId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 课程父目录下的资源列表（带首页目录ID）
     *
     * @param catelogId
     * @param callback
     */
    public void getIndexCourseList(int catelogId, HttpCallback<CourseListResponse> callback) {
        // The current baby's id is taken at call time and sent alongside the catalog id.
        int babyId = BaseApplication.Companion.getBabyId();
        // Returns the same CourseListResponse shape as getCourseList but is keyed by the index
        // catalog id instead of a goods id.
        mApi.courseListIndex(babyId, catelogId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 课程下的分段列表
     *
     * @param courseId
     * @param lessonId
     * @param callback
     */
    public void getContentList(int courseId, int courseProductId, int lessonId, int sectionId, HttpCallback<List<SectionContentItem>> callback) {
        // The current baby's id is added here; the caller supplies only the course, course product,
        // lesson and section ids.
        int babyId = BaseApplication.Companion.getBabyId();
        // Five ints go to contentList in the order babyId, courseId, courseProductId, lessonId,
        // sectionId. Keep this order in step with ApiService, because a swap still compiles.
        mApi.contentList(babyId, courseId, courseProductId, lessonId, sectionId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 课程分段里面内容的详情
     *
     * @param contentId
     * @param callback
     */
    public void getContentDetail(int contentId, HttpCallback<SectionContentItem> callback) {
        // Fetches one content item by id. It needs no baby or user id from local state.
        mApi.contentDetail(contentId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 用户权限
     *
     * @param callback
     */
    public void privilege(HttpCallback<Boolean> callback) {
        // Takes no id. The server decides whose privilege to report, and the callback gets the
        // unwrapped Boolean.
        mApi.privilege().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 检测版本更新
     *
     * @param callback
     */
    public void versionUpdate(String type, HttpCallback<VersionUpdateResponse> callback) {
        // The type string is passed through unchanged to ApiService.versionUpdate.
        mApi.versionUpdate(type).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }

    /**
     * 首页宝贝成长里程
     *
     * @param callback
     */
    public void babysAward(HttpCallback<Integer> callback) {
        // The current baby's id is read at call time.
        int babyId = BaseApplication.Companion.getBabyId();
        // The callback receives the unwrapped Integer from the server unchanged.
        mApi.babyAward(babyId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 首页定向地址校验
     *
     * @param callback
     */
    public void indexAddressCheck(HttpCallback<IndexAddressCheckResponse> callback) {
        // Takes no parameters. The result depends only on what the server associates with the
        // request.
        mApi.indexAddressCheck().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 首页待解绑商品
     *
     * @param callback
     */
    public void indexGoodsUnbind(HttpCallback<IndexGoodsUnbindResponse> callback) {
        mApi.indexGoodsUnbind().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 首页待领取商品
     *
     * @param callback
     */
    public void indexCourseGift(HttpCallback<IndexCourseGiftResponse> callback) {
        mApi.indexCourseGift().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 获取阿里oss的上传参数
     *
     * @param callback
     */
    public void ossUploadParam(HttpCallback<UploadParamResponse> callback) {
        // Fetches upload parameters for Alibaba Cloud OSS. Nothing here caches them, so each call
        // issues a new request.
        mApi.ossCertificateSTS().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 微信登录
     *
     * @param page
     * @param scene
     * @param callback
     */
    public void getWechatCode(String page, String scene, String type, HttpCallback<Object> callback) {
        // page, scene and type go to the server unchanged. The payload is typed as Object, so
        // callers must cast or inspect it themselves.
        mApi.wechatCode(page, scene, type).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 微信推广参数
     *
     * @param param
     * @param callback
     */
    public void getWechatParamter(MiniProgramParam param, HttpCallback<Integer> callback) {
        // The parameters are not sent as a nested object. They are serialized into a single string
        // field of the request body.
        MiniProgramParamRequest request = new MiniProgramParamRequest();
        // A new Gson with default settings is built on each call, so field naming and null
        // handling follow Gson's defaults. With those defaults, null fields of param are left out
        // of the JSON.
        Gson gson = new Gson();
        // request.value ends up holding JSON text. When the request body is itself serialized,
        // that text becomes an escaped string value inside the outer JSON.
        request.value = gson.toJson(param);

        // The callback receives the unwrapped Integer returned for the stored parameters.
        mApi.wechatParameter(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 客服配置
     *
     * @param callback
     */
    public void getCustomerConfig(HttpCallback<CustomerServiceResponse> callback) {
        // Takes no parameters and returns the unwrapped CustomerServiceResponse.
        mApi.getCustomerServiceConfig().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 用户的地址列表
     *
     * @param callback
     */
    public void getCustomerAddress(HttpCallback<List<AddressBean>> callback) {
        // No customer id is sent, so the server decides which user's addresses to return.
        mApi.getCustomerAddress().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 更新用户地址
     *
     * @param address
     * @param callback
     */
    public void updateCustomerAddress(AddressBean address, HttpCallback<Boolean> callback) {
        // The AddressBean is sent as given. Nothing is written locally, so callers should reload
        // with getCustomerAddress to see the change.
        mApi.updateCustomerAddress(address).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 创建用户地址
     *
     * @param address
     * @param callback
     */
    public void createCustomerAddress(AddressBean address, HttpCallback<Boolean> callback) {
        // Same as updateCustomerAddress but calls the create endpoint. The callback receives only
        // the server's Boolean result.
        mApi.createCustomerAddress(address).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 主副账号
     *
     * @param callback
     */
    public void getMainCustomer(int customerId, HttpCallback<MainCustomerResponse> callback) {
        // The customer id comes from the caller, not from UserDbModel.
        mApi.getMainCustomerInfo(customerId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 校验激活码
     *
     * @param activeCode
     * @param callback
     */
    public void checkActiveCode(int customerId, String activeCode, HttpCallback<Boolean> callback) {
        // Sends the caller's customer id together with the code. The Boolean result reaches the
        // callback as a normal value, even when it is false.
        mApi.checkActiveCode(customerId, activeCode).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 激活码绑定宝贝列表
     *
     * @param activeCode
     * @param callback
     */
    public void getActiveBabyList(int customerId, String activeCode, HttpCallback<List<ActiveCodeBabyListResponse>> callback) {
        // Uses the same customer id and code as checkActiveCode and returns the babies offered for
        // that code.
        mApi.getActiveBabyList(customerId, activeCode).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 根据订单id查询可绑定的宝贝
     *
     * @param orderId
     * @param callback
     */
    public void getActiveBabyListByOrderId(String orderId, HttpCallback<List<ActiveCodeBabyListResponse>> callback) {
        // Takes the order id as a String, unlike the int ids used elsewhere, and forwards it
        // unchanged.
        mApi.getActiveBabyListByOrderId(orderId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 根据课程商品id查询可绑定的宝贝
     *
     * @param productId
     * @param callback
     */
    public void getActiveBabyListByCourseProductId(int productId, HttpCallback<List<ActiveCodeBabyListResponse>> callback) {
        // Returns the same ActiveCodeBabyListResponse list as the code-based and order-based
        // variants, looked up by course product id.
        mApi.getActiveBabyListByCourseProductId(productId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 根据购买id绑定课程
     *
     * @param request
     * @param callback
     */
    public void bindCourseByPurchaseId(BindCourseByPurchaseIdRequest request, HttpCallback<Boolean> callback) {
        // The caller builds the request object completely. This method adds no ids from local
        // state.
        mApi.bindCourseByPurchaseId(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 获取激活码详情
     *
     * @param activeCode
     * @param callback
     */
    public void getActiveCodeDetail(int customerId, String activeCode, HttpCallback<ActiveCodeDetailResponse> callback) {
        // Returns details for the given customer id and code. This method does not activate the
        // code.
        mApi.getActiveCodeDetail(customerId, activeCode).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 激活码激活
     *
     * @param request
     * @param callback
     */
    public void activeCode(ActiveCodeRequest request, HttpCallback<ActiveCodeResultResponse> callback) {
        // The ActiveCodeRequest is sent as the caller built it, and the callback receives the
        // unwrapped ActiveCodeResultResponse.
        mApi.activeCode(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 系统公告
     *
     * @param callback
     */
    public void getAnnouncement(HttpCallback<AnnouncementResultResponse> callback) {
        mApi.getAnnouncement().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 获取短信验证码
     *
     * @param request
     * @param callback
     */
    public void getSmsCode(SmsCodeRequest request, HttpCallback<Boolean> callback) {
        // The caller supplies the whole request. The Boolean result shows only what the server
        // reported for sending the code.
        mApi.getSmsCode(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 验证 短信验证码
     *
     * @param request
     * @param callback
     */
    public void validSmsCode(SmsValidCodeRequest request, HttpCallback<Boolean> callback) {
        // Checks a code the user has entered. This method neither stores login data nor changes
        // the stored User.
        mApi.validSmsCode(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 会员中心 账户信息
     *
     * @param callback
     */
    public void getAccount(HttpCallback<AccountResponse> callback) {
        mApi.account().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 账户明细
     *
     * @param callback
     */
    public void getAccountWidthDraws(int currentPage, int pageSize, HttpCallback<ListResponse<AccountWithDrawsBean>> callback) {
        // Page number and size go to the server unchanged. The ListResponse wrapper comes back
        // unwrapped only once, so paging details stay available to the callback.
        mApi.accountWithDraws(currentPage, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 我的邀请
     *
     * @param callback
     */
    public void getAccountInvites(int currentPage, int pageSize, HttpCallback<ListResponse<AccountInviteBean>> callback) {
        mApi.accountInvites(currentPage, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 奖励明细
     *
     * @param callback
     */
    public void getAccoundAwards(int currentPage, int pageSize, HttpCallback<ListResponse<AccountAwardBean>> callback) {
        mApi.accountAwards(currentPage, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 邀请信息
     *
     * @param callback
     */
    public void getAccountInvitesInfo(HttpCallback<AccountInvitesInfoResponse> callback) {
        mApi.accountInvitesInfo().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 群成员列表
     *
     * @param callback
     */
    public void getAccountGroupMember(String fromDate, String toDate, String sort, String sortType, HttpCallback<List<GroupMemberBean>> callback) {
        // Four strings go to the server in this exact order: fromDate, toDate, sort, sortType. No
        // date format is checked here.
        mApi.accountGroupMember(fromDate, toDate, sort, sortType).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 订单列表
     *
     * @param callback
     */
    public void getOrderList(int pageNum, int pageSize, HttpCallback<ListResponse<OrderBean>> callback) {
        // The user id is read from UserDbModel at call time and sent before the paging arguments,
        // so the orders follow whoever is stored when this runs.
        mApi.orderList(UserDbModel.getUserId(), pageNum, pageSize).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 家庭成员列表
     *
     * @param callback
     */
    public void getFamilyCustomer(int customerId, HttpCallback<FamilyCustomerResponse> callback) {
        mApi.familyCustomers(customerId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 删除家庭成员
     *
     * @param callback
     */
    public void deleteCustomer(int customerId, int delCustomerId, HttpCallback<Boolean> callback) {
        // Both ids come from the caller. Nothing requires customerId to match the stored user.
        CustomerDeleteRequest request = new CustomerDeleteRequest();
        request.customerId = customerId;
        request.delCustomerId = delCustomerId;
        // On success nothing local is changed, so callers should refresh with getFamilyCustomer.
        mApi.customerDelete(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 商品海报配置
     *
     * @param callback
     */
    public void goodsPoster(HttpCallback<List<GoodsPosterBean>> callback) {
        mApi.goodsPoster().map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 获取阿里云播放视频凭证
     *
     * @param callback
     */
    public void aliyunPlayAuth(String videoId, HttpCallback<String> callback) {
        // The callback receives the play auth as a plain String for the given video id.
        mApi.aliyunPlayAuth(videoId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 获取签到数据
     *
     * @param callback
     */
    public void getSignData(int babyId, int courseProductId, String day, HttpCallback<SignResponse> callback) {
        // The day string and the ids are forwarded unchanged, and the callback receives
        // SignResponse.
        mApi.getSignData(babyId, courseProductId, day).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 签到
     *
     * @param callback
     */
    public void sign(SignRequest request, HttpCallback<Boolean> callback) {
        // Sends the caller's SignRequest to the sign endpoint, and the callback receives the
        // server's Boolean result.
        mApi.sign(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 领取
     *
     * @param callback
     */
    public void confirmAward(SignRequest request, HttpCallback<Boolean> callback) {
        // Takes the same SignRequest type as sign but calls the award-confirm endpoint.
        mApi.confirmAward(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * AI 趣味答题
     *
     * @param callback
     */
    public void getAIQuizList(int quizId, int courseProductId, int babyId, HttpCallback<QuizResponse> callback) {
        // The three ints are forwarded in the same order as this method's parameters: quizId,
        // courseProductId, babyId.
        mApi.getAIQuizList(quizId, courseProductId, babyId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 答题查询
     *
     * @param callback
     */
    public void getAIQuizResult(int quizId, int courseId, int courseProductId, int babyId, int lessonId, HttpCallback<QuizResultResponse> callback) {
        // The arguments are passed to the ApiService call in a different order from this method's
        // own parameters: babyId, courseId, courseProductId, lessonId, then quizId. All five are ints,
        // so this order must match ApiService.getAIQuizResult exactly. Reordering either side
        // alone still compiles but silently sends values under the wrong names.
        mApi.getAIQuizResult(babyId, courseId, courseProductId, lessonId, quizId).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }


    /**
     * 提交答题结果
     *
     * @param callback
     */
    public void submitQuizResult(AiResultRequest request, HttpCallback<Boolean> callback) {
        // The AiResultRequest is sent as built by the caller. The callback receives only the
        // Boolean result.
        mApi.submitQuizResult(request).map(new ApiResponseFunc<>()).map(r -> r.data)
                .compose(RxUtils.scheduler.transformer())
                .subscribe(new RxHttpObserver<>(callback));
    }




}
