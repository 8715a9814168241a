/*
 * Feedback form. The submit button turns active and coloured only while the content field holds
 * text. Tapping it checks the network, then sends the space-stripped content and contact together
 * with app identifiers through ApiUtils.feedBack. Success thanks the user with a toast and closes
 * the screen. Failure shows a retry hint and leaves the form filled in.
 */
package projectdemo.smsf.com.projecttemplate.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.util.CommonUtils;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.base.BaseActivity;
import projectdemo.smsf.com.projecttemplate.utils.ApiUtils;
import projectdemo.smsf.com.projecttemplate.utils.AppUtils;
import projectdemo.smsf.com.projecttemplate.utils.NetWorkUtils;

//意见反馈
public class AdviceActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private EditText etContent,etContact;
    private View submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {

        etContent =  findViewById(R.id.et_feedback_content);
        etContact=  findViewById(R.id.et_feedback_contact);
        submit = findViewById(R.id.bt_submit);
        iv_back=findViewById(R.id.back);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        submit.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, even a single space, enables the button; clearing the field greys
                // it out and disables it again.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
                    submit.setBackgroundColor(getResources().getColor(R.color.darkturquoise));
                    submit.setEnabled(true);
                } else {
                    submit.setBackgroundColor(getResources().getColor(R.color.gray));
                    submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_submit:
                // The network is checked here and again inside submit, so an offline tap only
                // shows the toast.
                if (NetWorkUtils.isNetworkConnected(this))
                    submit();
                else
                    Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void submit() {
        if (NetWorkUtils.isNetworkConnected(this)) {
            // Every space is removed, not just those at the ends: "a b c" is sent as "abc", and
            // content made only of spaces goes out empty.
            String content=etContent.getText().toString().replace(" ", "");
            String phone=etContact.getText().toString().replace(" ", "");
            // The fourth argument is the app name and the package name joined with no separator
            // between them.
            ApiUtils.feedBack(content, phone,getString(R.string.app_name), AppUtils.getAppName(this)+ AppUtils.getPackageName(this), new ApiUtils.OnApiResult() {
                @Override
                public void onSuccess(Object data) {
                    CommonUtils.toast("谢谢您的反馈！");
                    // Closing happens only on success; on failure the user stays with the text
                    // intact and can tap submit again.
                    finish();
                }

                @Override
                public void onFailure(String errmsg) {
                    CommonUtils.toast("请稍后再试！");
                }
            });

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advice;
    }
}
