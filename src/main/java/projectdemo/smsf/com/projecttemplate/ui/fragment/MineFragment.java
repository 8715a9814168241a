/*
 * Profile tab with entries for feedback, the privacy policy and the user agreement, plus a label
 * showing the app version. The two policy entries open CommonWebViewActivity with a page address
 * in the "url" extra.
 */
package projectdemo.smsf.com.projecttemplate.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.ui.activity.AdviceActivity;
import projectdemo.smsf.com.projecttemplate.ui.activity.CommonWebViewActivity;
import projectdemo.smsf.com.projecttemplate.utils.AppUtils;
import projectdemo.smsf.com.projecttemplate.utils.NetWorkUtils;

public class MineFragment extends Fragment implements View.OnClickListener {
    private TextView advice, privacy, agreement, version;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        advice = view.findViewById(R.id.advice);
        privacy = view.findViewById(R.id.privacy);
        agreement = view.findViewById(R.id.agreement);
        version = view.findViewById(R.id.version);
        advice.setOnClickListener(this);
        privacy.setOnClickListener(this);
        agreement.setOnClickListener(this);
        // The text comes from a freshly inflated layout each time, so it does not pile up; a label
        // "Version" with version name 1.2 and code 5 becomes "Version  1.2.5".
        version.setText(version.getText() + "  " + AppUtils.getVersionName(getActivity()) + "."
        +AppUtils.getVersionCode(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advice:
                startActivity(new Intent(getActivity(), AdviceActivity.class));
                break;
            case R.id.privacy:
                // With no network only a toast appears; the page is still opened and the web view
                // handles the failed load.
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                Intent intentp = new Intent(getActivity(), CommonWebViewActivity.class);
                // CommonWebViewActivity reads the page address from the "url" extra.
                intentp.putExtra("url", "http://docs.example/content/agreement/privacy_sfagreement.html");
                startActivity(intentp);
                break;
            case R.id.agreement:
                // As with the privacy entry, an offline device gets a toast but the page still
                // opens.
                if (!NetWorkUtils.isNetworkConnected(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("url", "http://docs.example/content/agreement/user_sfagreement.html");
                startActivity(intent);
                break;
        }
    }
}
