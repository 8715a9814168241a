/*
 * Splash screen that hands off to MainActivity. In the flow shown, initData goes home at once
 * through intoHomePage, which starts MainActivity, finishes this screen and uses isIntoHome so
 * that only the first call launches anything. smShow is a separate ad path: it fetches a
 * full-screen ad for SMAPPLID and goes home when there is none. Otherwise it shows the ad picture
 * with a count-down skip button and reports the show and the tap positions to the ad SDK. A tap on
 * the ad sets isSkip, so the count-down no longer goes home by itself; onStop then sets isSMGGPage
 * and the next onResume goes home.
 */
package projectdemo.smsf.com.projecttemplate.start;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.snmi.sdk.Ad;
import com.snmi.sdk.SplashADInfo;
import com.snmi.sdk.SplashFullScreenAD;
import com.umeng.analytics.MobclickAgent;

import projectdemo.smsf.com.projecttemplate.MainActivity;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.start.page.PageFrameLayout;
import projectdemo.smsf.com.projecttemplate.view.SkipCountDownButton;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements SkipCountDownButton.OnSkipCountDownListener {
    private PageFrameLayout contentFrameLayout;//欢迎页 引导页
    private int[] pageImage={R.layout.page_tab1,
            R.layout.page_tab2,
            R.layout.page_tab3,
            R.layout.page_tab4
    };
    /**
     * Set by the first intoHomePage call, so later calls from onSkip, onResume or smShow return
     * without starting MainActivity a second time.
     */
    private boolean isIntoHome;//进入首页标识
    private ImageView splash_img;
    private RelativeLayout web_menu;
    private float ClickX;//开屏点击点x坐标
    private float ClickY;//开屏点击点y坐标
    private SkipCountDownButton skipButton;//跳过按钮
    private boolean isSkip;//点击跳过
    private Handler handler;
    boolean isClickedAD = false;
    private SplashADInfo splashAD;
    private SplashFullScreenAD splashFullScreenAD;
    /**
     * Filled by the touch listener in the order down x, down y, up x, up y, each as a decimal
     * string, then handed to clickSplashAD.
     */
    private String[] umb = new String[4];
    private String SMAPPID="";//顺沐配置APPID
    private String SMAPPLID="";//顺沐配置版位ID
    private boolean isSMGG;
    private boolean isSMGGPage;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        contentFrameLayout=findViewById(R.id.contentFrameLayout);
        splash_img=findViewById(R.id.splash_img);
        web_menu=findViewById(R.id.web_menu);

        skipButton=findViewById(R.id.skipButton);

    }

    @Override
    protected void initData() {
        // Goes home straight away, so in this flow the splash does not wait for any ad.
        intoHomePage();
    }

    @Override
    protected void initListener() {
        skipButton.setOnCountDownStopListener(this);
    }

    @Override
    public void onSkip() {
        // After a tap on the ad image, the count-down ending does not go home; the return is
        // handled by onStop and onResume instead.
        if (isSkip)return;
        intoHomePage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a screen left after an ad tap is marked, so coming back to it through onResume goes
        // straight home.
        if (isSkip)isSMGGPage=true;


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSMGGPage)intoHomePage();
    }

    /**
     * 进首页
     */
    public void intoHomePage() {
        if (isIntoHome) return;

        Log.d("mrs","============intoHomePage=========");
        isIntoHome = true;
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }
    public void smShow(){
        splashFullScreenAD = new SplashFullScreenAD(this);
        splashAD = splashFullScreenAD.getSplashAD(SMAPPLID);
        handler = new Handler();
        // With no ad for this placement ID, isSMGG is set and the user goes home without seeing
        // the skip button.
        if (splashAD == null) {
            Log.d("mrs","============aaaaa=========");
            isSMGG=true;
            intoHomePage();
        } else{
            skipButton.setVisibility(View.VISIBLE);
            skipButton.start();
            splash_img.setImageBitmap(BitmapFactory.decodeFile(splashAD.picLocalPath));
            splash_img.setClickable(true);

            splashFullScreenAD.sendSplashADShowLog(splashAD, web_menu);
            splash_img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ClickX = event.getRawX();
                            ClickY = event.getRawY();
                            umb[0] = "" + ClickX;
                            umb[1] = "" + ClickY;
                            Log.e("TAG", "实时位置ACTION_DOWN：(" + event.getRawX() + "," + event.getRawY());
                            break;

                        case MotionEvent.ACTION_UP: // 抬起
                            // 移动的距离小于20px，视为一次点击操作
                            if (Math.abs(event.getRawX() - ClickX) < 20 && Math.abs(event.getRawY() - ClickY) < 20) {
                                umb[2] = "" + event.getRawX();
                                umb[3] = "" + event.getRawY();
                                if (!splashAD.action.equals("2"))
                                    isClickedAD = true;
                                Log.e("TAG", "实时位置ACTION_DOWN：(" + event.getRawX() + "," + event.getRawY());
                                splashFullScreenAD.clickSplashAD(splashAD, umb);
                            }
                            break;
                        default:
                            break;
                    }
                    // Not consumed, so the image's click listener below still runs.
                    return false;
                }

            });
            // Runs after the touch listener, which returns false. Setting isSkip makes onSkip
            // ignore the count-down ending and lets onStop mark the page for a later return home.
            splash_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSkip=true;
                    MobclickAgent.onEvent(SplashActivity.this, "StartOnClick");
                }
            });
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(SplashActivity.this, "StartSkipOnClick");
                    skipButton.skip();
                }
            });
        }
        // Reached in both branches, after the ad is shown or after going home when there was none.
        Ad.prepareSplashAd(this, SMAPPID, SMAPPLID);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }
}
