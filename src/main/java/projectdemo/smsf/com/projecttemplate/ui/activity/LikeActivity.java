/*
 * Lists saved recognition records from the application's DAO session in a RecyclerView. The
 * adapter is created empty in initViews and filled in initData, so initViews must run first; the
 * back button finishes the screen.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projectdemo.smsf.com.projecttemplate.MainApplication;
import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.adapter.OCRLikeAdapter;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;

public class LikeActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recycler_view;
    private ImageView iv_back;
    private List<RecognizeDBBean> list = new ArrayList<>();
    private OCRLikeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_like;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; initData and onActivityResult supply the list.
        adapter = new OCRLikeAdapter(this, null);
        recycler_view.setAdapter(adapter);
        iv_back = findViewById(R.id.back);
    }

    @Override
    protected void initData() {
        list = MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().loadAll();
        // Reversing the loaded list puts the records loaded last at the top, e.g. records A, B, C
        // are shown as C, B, A.
        Collections.reverse(list);
        adapter.setNewData(list);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                LikeActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when a started screen returns cancelled, for example after the
        // back key.
        if (resultCode == RESULT_CANCELED) {
            // Same load-and-reverse as initData, replacing both the list field and the adapter's
            // data wholesale.
            list = MainApplication.getApplication().getDaoSession().getRecognizeDBBeanDao().loadAll();
            Collections.reverse(list);
            adapter.setNewData(list);
        }
    }
}
