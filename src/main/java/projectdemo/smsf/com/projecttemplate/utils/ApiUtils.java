/*
 * Sends API requests with Retrofit and reports the results through OnApiResult on the main thread.
 * getService builds a client from the base URL string resource with a Gson converter. feedBack
 * turns its arguments into a JSON body, posts it and maps the reply to onSuccess or onFailure.
 */
package projectdemo.smsf.com.projecttemplate.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import projectdemo.smsf.com.projecttemplate.APIService;
import projectdemo.smsf.com.projecttemplate.MainApplication;
import projectdemo.smsf.com.projecttemplate.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口请求；结果在主线程回调
 */
public class ApiUtils {

    public interface OnApiResult {
        void onSuccess(Object data);

        void onFailure(String errmsg);
    }

    /**
     * A new Retrofit instance is built on every call, and the base URL is read through
     * MainApplication, so the application must already be created.
     */
    private static APIService getService() {
        return new Retrofit.Builder()
                .baseUrl(MainApplication.getApplication().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit runs its callbacks through this executor, so each one is posted
                        // to the main looper and may update views.
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(APIService.class);
    }

    public static void feedBack(String content, String phone, String appName, String appInfo, final OnApiResult onApiResult) {
        // The map keys become the fields of a JSON object, e.g. {"content":"...","phone":"..."};
        // key order in a HashMap is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("phone", phone);
        params.put("appName", appName);
        params.put("appInfo", appInfo);
        // The body is encoded with the charset named in the media type, which is UTF-8 here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(params));
        getService().feedBack(body).enqueue(new Callback<CommonResponseBean>() {
            @Override
            public void onResponse(Call<CommonResponseBean> call, Response<CommonResponseBean> response) {
                CommonResponseBean bean = response.body();
                // Success needs a parsed body whose isSuccess() is true; an HTTP error status
                // leaves the body null.
                if (bean != null && bean.isSuccess()) {
                    onApiResult.onSuccess(bean);
                } else {
                    // Without a body, the HTTP status message is reported; otherwise the server's
                    // msg is used.
                    onApiResult.onFailure(bean == null ? response.message() : bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<CommonResponseBean> call, Throwable t) {
                // Covers network and parsing errors; the message may be null.
                onApiResult.onFailure(t.getMessage());
            }
        });
    }
}
