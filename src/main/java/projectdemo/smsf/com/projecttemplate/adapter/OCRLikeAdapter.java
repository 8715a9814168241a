/*
 * Binds recognition records to list rows that show the time and the recognized text. A tap starts
 * RecognizeResultActivity with the record's image path and text. The list reference is shared with
 * the caller and replaced as a whole by setNewData.
 */
package projectdemo.smsf.com.projecttemplate.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import projectdemo.smsf.com.projecttemplate.R;
import projectdemo.smsf.com.projecttemplate.bean.RecognizeDBBean;
import projectdemo.smsf.com.projecttemplate.ui.activity.RecognizeResultActivity;

/**
 * 识别记录列表；点击一行打开识别结果页，返回时列表页重新加载
 */
public class OCRLikeAdapter extends RecyclerView.Adapter<OCRLikeAdapter.ViewHolder> {

    private Context context;
    private List<RecognizeDBBean> list;

    /**
     * context must be an Activity, because the click handler casts it in order to start the result
     * page for a result.
     */
    public OCRLikeAdapter(Context context, List<RecognizeDBBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setNewData(List<RecognizeDBBean> list) {
        // The caller's list is kept rather than copied, and notifyDataSetChanged rebinds every
        // visible row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ocr_like, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the current list, which stays in step with getItemCount as long as the
        // list is swapped only through setNewData.
        final RecognizeDBBean bean = list.get(position);
        holder.tvTime.setText(bean.getTime());
        holder.tvWords.setText(bean.getWordsResult());
        // A new listener is set on every bind, so a recycled row opens the record it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras "path" and "result" carry the image path and the text; request code 1
                // identifies this return to the calling activity.
                Intent intent = new Intent(context, RecognizeResultActivity.class);
                intent.putExtra("path", bean.getPicPath());
                intent.putExtra("result", bean.getWordsResult());
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvWords;

        ViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused across binds.
            tvTime = itemView.findViewById(R.id.tv_time);
            tvWords = itemView.findViewById(R.id.tv_words);
        }
    }
}
