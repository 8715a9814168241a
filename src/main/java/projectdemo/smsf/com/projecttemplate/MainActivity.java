/*
 * Hosts the main screen: two tabs in a FragmentTabHost kept in step with a ViewPager, plus
 * handling of results that other screens return. A tab change moves the pager, and a swipe changes
 * the tab, so either control drives the other. startRecognized stores a timestamp in createTime
 * and opens the camera with a file path built from it. onActivityResult later rebuilds that path
 * from createTime, sends the image to OCR, opens the result screen and saves the record on a
 * background thread. Overlay-permission results create the floating view or start FloatingService.
 */
package projectdemo.smsf.com.projecttemplate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.floats.MyWindowManager;
import projectdemo.smsf.com.projecttemplate.service.BroadCastReceiver;
import projectdemo.smsf.com.projecttemplate.service.FloatingService;
import projectdemo.smsf.com.projecttemplate.ui.activity.ImageScaleActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.RecognizeResultActivity;
import projectdemo.smsf.com.projecttemplate.ui.fragment.MainFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.MineFragment;
import projectdemo.smsf.com.projecttemplate.ui.fragment.NewsFragment;
import projectdemo.smsf.com.projecttemplate.utils.DateUtil;
import projectdemo.smsf.com.projecttemplate.utils.FileUtil;

public class MainActivity extends BaseActivity {

    private long exitTime = 0;
    private MainFragment mainFragment = new MainFragment();
    private NewsFragment newsFragment = new NewsFragment();
    private MineFragment mineFragment = new MineFragment();
    /**
     * Only two tabs are built because the loop runs over mFragment's length; newsFragment is never
     * shown.
     */
    private Class[] mClass = {MainFragment.class, MineFragment.class};
    private Fragment[] mFragment = {mainFragment, mineFragment};
    private String[] mTitles = {"首页", "我的"};
    private int[] mImages = {R.drawable.st_tab_home, R.drawable.st_tab_mine};
    private FragmentTabHost mTabHost;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    /**
     * startRecognized sends this code, while onActivityResult compares against mainFragment's
     * constant, the same value.
     */
    private int REQUEST_CODE_GENERAL_BASIC = MainFragment.REQUEST_CODE_GENERAL_BASIC;
    private String createTime;
    private BroadCastReceiver receiver;

    private MediaProjectionManager mMediaProjectionManager;
    private MediaProjection mMediaProjection;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    public Bitmap finalMBitmap;
    public static Bitmap screenBitmap;
    private MyWindowManager myWindowManager;
    private int REQUEST_OVER_LAY = 10;
    private int mResultCode;
    private Intent mResultData;
    private int REQUEST_MEDIA_PROJECTION = 101;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTabHost = findViewById(android.R.id.tabhost);
        mViewPager = findViewById(R.id.view_pager);
        mFragmentList = new ArrayList<>();
        // setup must run before any addTab, and tab content is hosted in android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // DONUT is API level 4, so on current devices this branch always runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            mTabHost.getTabWidget().setDividerDrawable(null);
        }
        // mFragment, mClass, mTitles and mImages are all read with the same index i, so they must
        // keep the same length and order.
        for (int i = 0; i < mFragment.length; i++) {
            TabHost.TabSpec spec = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
                spec = mTabHost.newTabSpec(mTitles[i]).setIndicator(getTabView(i));
            }
            mTabHost.addTab(spec, mClass[i], null);
            mFragmentList.add(mFragment[i]);
            // getChildAt(i) only exists once addTab has added the tab for index i.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        // The adapter hands out the instances held in mFragmentList, which are the same
        // mainFragment and mineFragment objects this activity calls into later.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
    }

    @Override
    protected void initData() {
        // The receiver listens for the "Magnifier" and "CropShow" actions and stays registered
        // until onDestroy.
        receiver = new BroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Magnifier");
        filter.addAction("CropShow");
        registerReceiver(receiver, filter);

        mMediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListener() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Pager index equals tab index because both are filled in the same loop. false
                // turns off the scroll animation.
                mViewPager.setCurrentItem(mTabHost.getCurrentTab(), false);
            }
        });
        // With only two pages, a limit of 3 keeps every page alive once it has been created.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both setCurrentTab and setCurrentItem return early when the index is unchanged,
                // so the two listeners stop after one round.
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Sends the app to the background instead of finishing.
            this.moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private View getTabView(int position) {
        // Builds one tab indicator from tab_item, showing the icon and title at the given
        // position.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ImageView tabImage = view.findViewById(R.id.image);
        TextView tabTitle = view.findViewById(R.id.title);
        tabImage.setImageResource(mImages[position]);
        tabTitle.setText(mTitles[position]);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets FragmentActivity route results for requests that its fragments
        // started.
        super.onActivityResult(requestCode, resultCode, data);
        // The image-scale result needs a data Intent with the chosen Uri, which is passed on as a
        // string extra to ImageScaleActivity.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == mainFragment.REQUEST_IMAGE_SCALE) {
                Uri uri = data.getData();
                Intent intent = new Intent(MainActivity.this, ImageScaleActivity.class);
                intent.putExtra(Intent.EXTRA_STREAM, uri.toString());
                startActivity(intent);
                return;
            }
        }
        // The grant is read from Settings.canDrawOverlays rather than from resultCode. Below
        // Android M this branch does nothing.
        if (requestCode == mainFragment.REQUEST_CODE_WINDOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Log.d("requestsssssssssss","fail");
                } else {
                    Log.d("requestsssssssssss","yes");
                    // Using the application context lets the floating view outlive this activity.
                    myWindowManager = MyWindowManager.getInstance();
                    myWindowManager.createNormalView(getApplicationContext());
                    if (mainFragment != null) {
                        startService(new Intent(MainActivity.this, FloatingService.class));
                    }
                }
            }
        } else if (requestCode == mainFragment.REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
            data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);

            // createTime was set in startRecognized, so the same timestamp rebuilds the path the
            // camera wrote the photo to.
            String filePath = FileUtil.getSaveFile(getApplicationContext(), createTime).getAbsolutePath();
            GeneralBasicParams param = new GeneralBasicParams();
            // Asks the OCR service to detect the text's orientation before recognizing it.
            param.setDetectDirection(true);
            param.setImageFile(new File(filePath));
            Log.d("TAGG", filePath);
            // Recognition runs asynchronously. onResult joins the recognized lines, each followed
            // by a newline, so lines A and B give "A\nB\n".
            OCR.getInstance(this).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
                @Override
                public void onResult(GeneralResult result) {
                    StringBuffer words = new StringBuffer();
                    for (int i = 0; i < result.getWordList().size(); i++) {
                        Log.d("Mainacsssss", result.getWordList().get(i).getWords());
                        words.append(result.getWordList().get(i).getWords() + "\n");
                    }
                    // The result screen receives both the image path and the joined text.
                    Intent intent = new Intent(MainActivity.this, RecognizeResultActivity.class);
                    intent.putExtra("path", filePath);
                    intent.putExtra("result", words.toString());
                    startActivity(intent);
                    Log.d("Mainacsssss", "识别成功");
                    // Stores the record under the same timestamp that named the photo file.
                    saveData(createTime, words.toString());
                }

                @Override
                public void onError(OCRError error) {
                    Log.d("Mainacsssss", "识别失败 " + error.getMessage());
                }
            });
        } else if (requestCode == REQUEST_OVER_LAY){
            if (Settings.canDrawOverlays(this)) {
                // 主动请求权限获取成功
                Log.d("overlaysss", "ok");
                mainFragment.setChange(true);
                startService(new Intent(MainActivity.this, FloatingService.class));
            } else {
                Log.d("overlaysss", "false");
                mainFragment.setChange(false);
            }
        }
    }

    private void saveData(String createTime, String results) {
        // The database insert runs on a new thread so it stays off the UI thread. The DAO session
        // comes from the application object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecognizeDBBean bean = new RecognizeDBBean();
                bean.setChecked(false);
                bean.setTime(createTime);
                Log.d("filenawqeqwme", createTime);
                // The stored picture path is rebuilt from createTime, so it matches the file
                // passed to the camera.
                bean.setPicPath(FileUtil.getSaveFile(MainActivity.this, createTime).getAbsolutePath());
                bean.setWordsResult(results);
                MainApplication.getApplication().getDaoSession().insert(bean);

            }
        }).start();
    }

    public void startRecognized() {
        // createTime names both the photo file and the later database record, so it must be set
        // before the camera opens; onActivityResult reads it back.
        createTime = DateUtil.getCurrentDateStr(DateUtil.FORMAT_TYPE_1);
        Intent intent = new Intent(this, CameraActivity.class);
        // The camera writes its photo to this path, and the OCR step reads the same file
        // afterwards.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(this, createTime).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData, so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
