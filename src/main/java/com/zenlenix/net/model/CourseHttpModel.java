/*
 * Wraps the course endpoints of CourseApiService behind callback methods, each sending one request
 * and delivering its data to the caller's callback through an RxHttpObserver. User and baby ids
 * are read from UserDbModel and BaseApplication at call time, so they reflect whoever is current
 * when the method runs. Callers obtain the one shared instance through getInstance and never build
 * the service themselves.
 */
package com.zenlenix.net.model;

import com.zenlenix.BaseApplication;
import com.zenlenix.callback.HttpCallback;
import com.zenlenix.db.User;
import com.zenlenix.db.model.UserDbModel;
import com.zenlenix.net.ApiResponseFunc;
import com.zenlenix.net.ListResponse;
import com.zenlenix.net.RetrofitClient;
import com.zenlenix.net.api.CourseApiService;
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
import com.zenlenix.rx.RxSchedulers;

import java.util.List;

/**
 * 课程相关服务
 */
public class CourseHttpModel extends BaseModel<CourseApiService> {

    /**
     * Single shared instance, kept in a static field and never cleared in this class.
     */
    private static CourseHttpModel mInstance;

    /**
     * Lazily creates the instance with a plain null check on first call and returns that same
     * object on every later call.
     */
    public static CourseHttpModel getInstance(){
        if(mInstance == null){
            mInstance = new CourseHttpModel();
        }
        return mInstance;
    }

    /**
     * Private so instances come only through getInstance; the Retrofit service proxy is built once
     * here and stored in mApi, inherited from BaseModel.
     */
    private CourseHttpModel(){
        mApi = RetrofitClient.getInstance().create(CourseApiService.class);
    }

    //课序

    /**
     * 课程大纲
     * @param babyId 孩子ID
     * @param courseId 课程ID
     * @param courseProductId 产品ID
     */
    public void getCourseCompose(int babyId, int courseId, int courseProductId, HttpCallback<CourseComposeResponse> callback){

        // Every request uses the same chain: ApiResponseFunc, then a map to data, then the
        // scheduler transformer, then the callback's observer.
        mApi.courseCompose(babyId, courseId, courseProductId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 更新课程进度
     * @param courseData
     */
    public void updateCourseProcess(CourseProcessRequest courseData, HttpCallback<String> callback){
        // A null data payload becomes an empty string, so when the chain reaches this step the
        // callback receives a non-null String.
        mApi.courseProcess(courseData)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data == null ? "" : result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 课程信息
     */
    public void getCourseInfo(int courseId, HttpCallback<CourseBean> callback){

        mApi.course(courseId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 已购课程列表
     */
    public void getCoursePurchased(HttpCallback<List<CoursePurchaseBean>> callback){

        // The user id is read from the local user store on each call, and the trailing 1 is passed
        // as a literal to coursePurchased.
        int userId = UserDbModel.getUserId();
        // result.data is cast to a raw List so it fits the callback's List<CoursePurchaseBean>
        // type without a checked conversion; the element type is not verified here.
        mApi.coursePurchased(userId, 1)
                .map(new ApiResponseFunc<>())
                .map(result -> (List) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * tv已购课程列表
     */
    public void getCoursePurchasedTV(HttpCallback<List<CoursePurchaseBean>> callback){

        int userId = UserDbModel.getUserId();
        // Unlike getCoursePurchased, this request also carries the current baby id from
        // BaseApplication.
        int babyId = BaseApplication.Companion.getBabyId();
        mApi.coursePurchasedTv(userId, babyId,1)
                .map(new ApiResponseFunc<>())
                .map(result -> (List) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 免费课程列表
     */
    public void getCourseFree(HttpCallback<List<CourseFreeBean>> callback){

        // Sends no user or baby id, so the request is the same whoever is signed in.
        mApi.courseFree()
                .map(new ApiResponseFunc<>())
                .map(result -> (List) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 万能课程信息
     * @param courseId
     */
    public void getCourseAppreciate(int courseId, int courseProductId, HttpCallback<CourseAppreciateResponse> callback){

        mApi.courseAppreciate(courseId, courseProductId)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 课程和课内容音频
     */
    public void getCourseAppreciateAudios(int courseId, int courseProductId, HttpCallback<List<CourseAudioBean>> callback){

        // Unlike getCourseAppreciate, this call adds the current baby id read at call time.
        int babyId = BaseApplication.Companion.getBabyId();
        mApi.courseAppreciateAudios(babyId, courseId, courseProductId)
                .map(new ApiResponseFunc<>())
                .map(result -> (List) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 素材课程列表
     */
    public void getProductCourse(Integer babyId, String productStatus, int currentPage, int pageSize,
                                 HttpCallback<ListResponse<ProductCourseBean>> callback){

        // babyId is an Integer and is passed through as given, so a null from the caller reaches
        // productCourse unchanged.
        int userId = UserDbModel.getUserId();
        // The argument order differs from this method's: userId goes second, after babyId.
        mApi.productCourse(babyId, userId, productStatus,  currentPage, pageSize)
                .map(new ApiResponseFunc<>())
                .map(result -> (ListResponse) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 素材课程列表
     */
    public void getProductMaterial(int currentPage, int pageSize, HttpCallback<ListResponse<ProductMaterialBean>> callback){

        // Pages by currentPage and pageSize exactly as given; the data arrives as a raw
        // ListResponse cast to the callback's element type.
        int userId = UserDbModel.getUserId();
        mApi.productMaterial(userId, currentPage, pageSize)
                .map(new ApiResponseFunc<>())
                .map(result -> (ListResponse) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * 课列表
     * @param courseId 课程ID
     * @param courseProductId 产品ID
     */
    public void getLessonList(int courseId, int courseProductId, HttpCallback<List<LessonBean>> callback){

        // The lesson list is requested per child, and the baby id is read at call time, so a baby
        // switched before this call is the one sent.
        int babyId = BaseApplication.Companion.getBabyId();
        mApi.lessons(babyId, courseId, courseProductId)
                .map(new ApiResponseFunc<>())
                .map(result -> (List) result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

    /**
     * tv选择孩子
     * @param babyId 孩子ID
     */
    public void babySelect(int babyId, HttpCallback<Boolean> callback){
        User user = UserDbModel.getUser();
        // With no stored user, customerId falls back to 0 and the request is still sent.
        int customerId = user != null ? user.id : 0;
        BabySelectRequest request = new BabySelectRequest();
        request.babyId = babyId;
        request.customerId = customerId;

        // Sends the request body built above, carrying both the chosen baby id and the customer
        // id.
        mApi.babySelect(request)
                .map(new ApiResponseFunc<>())
                .map(result -> result.data)
                .compose(RxSchedulers.Companion.ioToMain())
                .subscribe(new BaseModel.RxHttpObserver(callback));
    }

}
