/*
 * Declares the app's Retrofit endpoints, all POST: one fetches the switch configuration from a
 * WebRequest body, one uploads a single multipart file part, and one posts feedback as a raw
 * request body. Each returns a Call for the caller to execute or enqueue.
 */
package projectdemo.smsf.com.projecttemplate;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import projectdemo.smsf.com.projecttemplate.utils.AppSwitchConfigInfo;
import projectdemo.smsf.com.projecttemplate.utils.CommonResponseBean;
import projectdemo.smsf.com.projecttemplate.utils.WebRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIService {

    //获取应用开关配置
    @POST("api/wifiTask/getAppSwtichConfig")
    Call<AppSwitchConfigInfo> getOpenADRequest(@Body WebRequest request);

    //上传文件
    @Multipart
    @POST("api/UploadMeasure/measureFile")
    Call<CommonResponseBean> upload(@Part MultipartBody.Part file);

    // 提交反馈
    @POST("api/User/Feedback")
    Call<CommonResponseBean> feedBack(@Body RequestBody token);

}
