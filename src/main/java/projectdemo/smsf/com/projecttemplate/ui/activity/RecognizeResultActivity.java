/*
 * Shows a recognition result passed in the launching intent in an editable text field, and lets
 * the user go back or delete the stored records for the recognized image. The code needs initViews
 * to run before initData, and initData before initListener, because each uses views the earlier
 * step looked up. Deletion runs a database query on a worker thread, then closes the screen from
 * the main thread.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import projectdemo.smsf.com.projecttemplate.MainApplication;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBeanDao;

public class RecognizeResultActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_result;
    /**
     * Image path taken from the extras; it is the key that selects which database rows the delete
     * removes.
     */
    private String path;
    private ImageView iv_back;
    private ImageView iv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        et_result = findViewById(R.id.et_result);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null when it has none
        // and this line would then throw.
        path = extras.getString("path");
        String result = extras.getString("result");
        et_result.setText(result);
        // The back and delete views are looked up here rather than in initViews, so initListener
        // only works after initData has run.
        iv_back = findViewById(R.id.back);
        iv_delete = findViewById(R.id.delete);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recognize_result;
    }

    @Override
    public void onClick(View v) {
        // A click on any view other than these two ids does nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                delete();
                break;
        }
    }

    /**
     * Every row whose PicPath equals path is removed by one delete query, not only the first
     * match; entities already loaded in the session stay cached.
     */
    private void delete() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainApplication.getApplication().getDaoSession()
                        .queryBuilder(RecognizeDBBean.class)
                        .where(RecognizeDBBeanDao.Properties.PicPath.eq(path))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // The screen closes on the main thread, and this worker thread ends here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller cannot tell a deletion from a plain back press by the code
                        // alone.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();

    }

}
