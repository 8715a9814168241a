/*
 * Screen for the screenshot held in FloatingService.screenBitmap, shown as the background, with
 * buttons to save it, toggle a magnifier and run text recognition. Recognition first checks
 * storage permissions and the network. dealOCR then saves the image to the gallery and getAuth
 * fetches a token on a worker thread; the token comes back as message 0, and generalBasic uploads
 * the Base64 image on a second thread. mHandler receives the JSON reply as message 1 on the main
 * thread, where it is joined into text, stored in the database and shown in a dialog. The fields
 * filePath, accessToken and ocrResult carry state between these steps, and ocrResult lets later
 * taps reuse the first result.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import projectdemo.smsf.com.projecttemplate.MainApplication;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.bean.AccessToken;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeResultBean;
import projectdemo.smsf.com.projecttemplate.dialog.CustomDialog;
import projectdemo.smsf.com.projecttemplate.service.FloatingService;
import projectdemo.smsf.com.projecttemplate.utils.Base64Util;
import projectdemo.smsf.com.projecttemplate.utils.BitmapUtil;
import projectdemo.smsf.com.projecttemplate.utils.FileUtil;
import projectdemo.smsf.com.projecttemplate.utils.HttpUtil;
import projectdemo.smsf.com.projecttemplate.utils.NetWorkUtils;
import projectdemo.smsf.com.projecttemplate.view.MagnifierView;

public class CropActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * this code.
     */
    private static final int REQUEST_PICKER_AND_CROP = 1;
    private ImageView back;
    private RelativeLayout rl_Root;
    private ImageView tv_Magnifier;
    private ImageView tvSave;
    private ImageView tvOce;
    private MagnifierView mv;
    /**
     * Mirrors the magnifier's visibility and is flipped on each tap of the magnifier button.
     */
    private boolean isShowMangifier=false;
    private Bitmap screenBitmap;
    /**
     * Raw JSON of the last successful recognition. While it is non-null, dealOCR replays it
     * instead of sending a new request.
     */
    private String ocrResult;
    /**
     * Gallery path of the screenshot saved by dealOCR. The upload reads from it, saveData records
     * it, and the save button uses it to tell that a copy already exists.
     */
    private String filePath;
    private String accessToken;
    private CustomDialog customDialog;

    /**
     * Runs on the main thread. Message 0 carries an access token and starts recognition. Message 1
     * carries the recognition JSON, which is parsed, saved and shown. Message 2 tells of a failed
     * request.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //从thread中收到数据
                case 0:
                    Log.d("postImage", "getauth");
                    accessToken = msg.obj.toString();
                    Log.d("filenawqeqwme", String.valueOf(filePath));
                    // filePath was set in dealOCR before getAuth started, so the upload reads the
                    // file just written.
                    generalBasic(filePath, accessToken);
                    break;
                case 1:
                    ocrResult = msg.obj.toString();
                    Log.d("postImage",ocrResult);
                    Gson gson = new Gson();
                    RecognizeResultBean recognizeResultBean = gson.fromJson(ocrResult,RecognizeResultBean.class);
                    // An error answer (an invalid token, a used-up quota) has no words_result: it is
                    // neither saved nor kept, so the next tap asks again.
                    if (recognizeResultBean.getWords_result() == null) {
                        ocrResult = null;
                        Toast.makeText(CropActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    String words;
                    StringBuffer stringBuffer2= new StringBuffer();


                    // Each recognised line is followed by a newline: entries "A" and "B" give
                    // "A\nB\n".
                    for (int i = 0;i<recognizeResultBean.getWords_result().size();i++){
                        Log.d("postImage",recognizeResultBean.getWords_result().get(i).getWords());
                        stringBuffer2.append(recognizeResultBean.getWords_result().get(i).getWords() + "\n");
                    }
                    words = stringBuffer2.toString();

                    String[] filenames = filePath.split("/");
                    // Example: "/sdcard/Pictures/abc123.jpg" splits to the last segment
                    // "abc123.jpg", and dropping the last four characters leaves "abc123". A
                    // segment shorter than four characters would throw here.
                    String filename = filenames[(filenames.length)-1].substring(0,filenames[(filenames.length)-1].length()-4);
                    Log.d("filenawqeqwme",filename);
                    // The name without its extension is stored as the record's time field. A
                    // replayed result (arg1 1) was saved already.
                    if (msg.arg1 == 0) saveData(filename,words);
                    // customDialog exists by now, because dealOCR creates it before any request or
                    // replay can send message 1.
                    DialogShow(words);
                    break;
                case 2:
                    Toast.makeText(CropActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_Root = findViewById(R.id.rl_root);
        back = findViewById(R.id.iv_back);
        tvSave = findViewById(R.id.iv_save);
        tvOce = findViewById(R.id.iv_ocr);
        tv_Magnifier = findViewById(R.id.iv_magnifier);
        mv = new MagnifierView.Builder(this).intiLT(100,200).viewWH(400,400).scale(2f).alpha(0x10).color("#8Dffffff").build();
        // The magnifier is attached to the root at creation but stays hidden until the magnifier
        // button is tapped.
        mv.setVisibility(View.GONE);
        mv.startViewToRoot();
    }

    @Override
    protected void initData() {
        // Read from a static field on FloatingService; when it is null, the save and recognition
        // buttons return without doing anything.
        screenBitmap = FloatingService.screenBitmap;
        rl_Root.setBackground(new BitmapDrawable(screenBitmap));
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tv_Magnifier.setOnClickListener(this);
        tvOce.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back :
                finish();
                break;
            case R.id.iv_save :
                if (screenBitmap == null){
                    return ;
                }else {
                    // Once recognition has saved the image, save only reports success instead of
                    // writing a second copy. Saving from this button does not set filePath, so
                    // each tap writes another copy until recognition has run.
                    if (filePath != null){
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    String message = BitmapUtil.saveImageToGallery(this, screenBitmap);
                    // The saved file's path means success; an empty value gives no feedback.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.iv_magnifier :

                if(isShowMangifier){
                    isShowMangifier = false;
                    mv.setVisibility(View.GONE);
                }else {
                    isShowMangifier = true;
                    mv.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_ocr :
                // Recognition starts only after the permission and network checks in
                // checkStrogePermission.
                checkStrogePermission();
                break;


        }
    }
    /**
     * 检查存储读写权限，已授权则进行文字识别，否则申请权限
     */
    private void checkStrogePermission() {
        PackageManager pm = this.getPackageManager();
        boolean permission_read = (pm.checkPermission(
                "android.permission.READ_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED) ? true : false;
        boolean permission_write = (pm.checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED) ? true : false;
        // Both permissions must be granted; if either is missing, both are requested together.
        if (permission_read&&permission_write) {
            if(NetWorkUtils.isNetworkConnected(this)) {
                dealOCR();
            }
            else {
                Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }

        } else {
            //android 6.0磁盘读写权限申请
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PICKER_AND_CROP);
        }

    }

    private void dealOCR() {
        // The dialog is built on the first call and reused for every later result.
        if (customDialog == null){
            customDialog  = new CustomDialog(this,null);

        }
        if (screenBitmap == null){
            Log.d("postImage","screenBitmap == null");
            return;
        }else{

            // A result that is already present is replayed through message 1 with no new request.
            // Repeat taps therefore show the same text again without saving it again.
            if (ocrResult != null){
                Message mes = new Message();
                mes.what = 1;
                mes.arg1 = 1;
                mes.obj = ocrResult.toString();
                mHandler.sendMessage(mes);
               return;
            }
            // A fresh request saves the screenshot to the gallery first, because generalBasic
            // uploads it by reading this file.
            filePath = BitmapUtil.saveImageToGallery(this,screenBitmap);
            // A new token is fetched for every fresh request; the stored accessToken is not
            // reused.
            getAuth();

        }


    }

    private void getAuth(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取AccessToken
                String url = getResources().getString(R.string.ocr_base_url) + "oauth/2.0/token?grant_type=client_credentials" + "&client_id="
                        +getResources().getString(R.string.ak) + "&client_secret=" + getResources().getString(R.string.sk);
                URL urlAddress = null; //统一资源定位

                try {
                    urlAddress = new URL(url);
                    HttpURLConnection con = (HttpURLConnection)urlAddress.openConnection();
                    con.setRequestMethod("GET");
                    con.connect();
                    con.getHeaderFields();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    //存储获取到的数据
                    String content = "";
                    String line = null;
                    while ((line = reader.readLine()) != null){
                        // Lines are joined without separators, which keeps a JSON body intact.
                        content += line;
                    }
                    reader.close();
                    Gson gson = new Gson();
                    AccessToken token = gson.fromJson(content,AccessToken.class);
                    Log.d("Accesstoken", "access token received");

                    // A failed token request sends message 2 from the catches below.
                    Message mes = new Message();
                    mes.what = 0;
                    mes.obj = token.getAccess_token().toString();
                    mHandler.sendMessage(mes);
                    } catch (ProtocolException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }catch (MalformedURLException e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }catch (IOException e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                }
            }
        }).start();

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // All permissions granted leads to dealOCR. Any denied one returns silently. An empty
        // result array, which Android delivers when the request is interrupted, shows an error
        // toast and closes the screen.
        if (requestCode == REQUEST_PICKER_AND_CROP) {
            if (grantResults.length > 0) {
                for (int num : grantResults) {
                    if (num != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                }
                dealOCR();
            } else {
                Toast.makeText(this, "发生未知错误", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }
    }
    /**
     * 通用文字识别
     */
      public  String generalBasic(final String imgPath,final String accessToken) {
          // The return value never holds the text: it is "" when either argument is empty and null
          // otherwise. The result reaches the user only through mHandler.
          if(TextUtils.isEmpty(imgPath)||TextUtils.isEmpty(accessToken)) {
              return "";
          }
          try {
              // The file bytes are Base64-encoded and then URL-encoded, so they can travel as the
              // form field image=... in the request body.
              byte[] imgData = FileUtil.readFileByBytes(imgPath);

              String imgStr = Base64Util.encode(imgData);
              String encodeImgParam = URLEncoder.encode(imgStr, "UTF-8");
              final String param = "image=" + encodeImgParam;
              Log.d("postImage param", param);

             // The upload happens on its own thread. Its reply reaches the main thread as message
             // 1, a failure as message 2.
             new Thread(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          // The endpoint is the base URL plus the general_basic path; the token
                          // and the form body go to HttpUtil.post.
                          String response = HttpUtil.post(getString(R.string.ocr_base_url) + "rest/2.0/ocr/v1/general_basic", accessToken, param);
                          Message mes = new Message();
                          mes.what = 1;
                          mes.obj = response.toString();
                          // A delay of 0 queues the message just as sendMessage would.
                          mHandler.sendMessageDelayed(mes,0);
                      } catch (Exception e) {
                          e.printStackTrace();
                          mHandler.sendEmptyMessage(2);
                      }
                  }

              }).start();

          } catch (Exception e) {
              // A failure reading or encoding the file is only logged: no message 2 is sent, so no
              // toast appears.
              Log.d("postImage error", e.toString());
              e.printStackTrace();
          }

          return null;
      }

    private void DialogShow(String words) {
        // The layout is set again on every show, before setText fills in the recognised words.
        customDialog.setContentView(R.layout.dialog_crop);
        customDialog.setText(words);

        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a saveData thread still running afterwards finds no path.
        filePath = null;
    }

    private void saveData(final String createTime, final String results){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each record starts unchecked; its time field holds the file name without
                // extension, and it also keeps the image path and the joined text.
                RecognizeDBBean bean = new RecognizeDBBean();
                bean.setChecked(false);
                bean.setTime(createTime);
                Log.d("filenawqeqwme",createTime);
                // filePath is read when the thread runs, not when saveData is called; if onDestroy
                // cleared it first, the record gets a null path.
                bean.setPicPath(filePath);
                bean.setWordsResult(results);
                // The insert runs on its own thread, off the main thread.
                MainApplication.getApplication().getDaoSession().insert(bean);
            }
        }).start();
    }


    /**
     * 根据文件路径中的文件名在媒体库中查找图片的Uri
     * @param context
     * @param path
     * @return
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        // Looks up the image by display name only, the part after the last "/": "/a/b/c.jpg"
        // matches "c.jpg". When several images share that name, the first row wins; with no match
        // the result is null.
        Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                new String[] {path.substring(path.lastIndexOf("/")+1)},
                null);

        Uri uri = null;
        if(cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = ContentUris.withAppendedId(mediaUri, id);
        }
        cursor.close();
        return uri;
    }


    /**
     * 在公共图片目录中查找文件，存在则返回其Uri
     * @param imgFullName 文件名
     * @return
     */
    public static Uri getImageStreamFromExternal(String imgFullName) {
        File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imgFile = new File(picture, imgFullName);
        if (imgFile.exists()) {
            return Uri.fromFile(imgFile);
        } else {
            return null;
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }
}
