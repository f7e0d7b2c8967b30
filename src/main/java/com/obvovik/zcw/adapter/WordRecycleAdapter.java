/*
 * Binds a list of WordIndexBean units to item_word rows in a RecyclerView and forwards row taps,
 * as adapter positions, to one listener set by the host. The list is kept by reference and only
 * read here, so the host can change beans in it and a rebind shows the change.
 */
package com.obvovik.zcw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovik.dc.R;
import com.obvovik.dc.basicclass.DirBasicClass;
import com.obvovik.index.bean.WordIndexBean;

import java.util.List;

/**
 * The units of the directory: number, word count, word, progress, locked or downloaded, and the
 * "studying now" mark.
 */
public class WordRecycleAdapter extends RecyclerView.Adapter<WordRecycleAdapter.Holder> {

    private final Context mContext;
    private final List<WordIndexBean> mData;
    /**
     * May stay null; taps are then ignored.
     */
    private OnRecyclerViewItemClickListener listener;

    public WordRecycleAdapter(Context context, List<WordIndexBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        WordIndexBean bean = mData.get(position);
        holder.tv_unit.setText("Unit " + bean.getId());
        holder.tv_count.setText(bean.getCount() + "词");
        holder.tv_word.setText(bean.getWord());
        // The percent is truncated, not rounded: a progress of 0.666 gives 66%.
        holder.tv_progress.setText((int) (bean.getProgress() * 100) + "%");
        // A locked unit shows 未解锁 in red whatever its download state; an unlocked one shows 已下载
        // only when iconDown equals DirBasicClass.icon_DOWN, otherwise 未下载, both in grey.
        boolean locked = bean.getIconVip() != 1;
        holder.tv_state.setText(locked ? "未解锁" : bean.getIconDown() == DirBasicClass.icon_DOWN ? "已下载" : "未下载");
        holder.tv_state.setTextColor(Color.parseColor(locked ? "#e53935" : "#939393"));
        // Set on every bind, empty included, because holders are recycled and would otherwise keep
        // another unit's mark.
        holder.tv_now.setText("1".equals(bean.getStudyNow()) ? "正在学习" : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind time, so the
                    // listener gets the row's current index after items move.
                    listener.onRecyclerViewItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(int position);
    }

    /**
     * Looks up the six text views once per inflated row so binding does not search the view tree
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_unit;
        TextView tv_count;
        TextView tv_word;
        TextView tv_progress;
        TextView tv_state;
        TextView tv_now;

        Holder(View itemView) {
            super(itemView);
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_word = (TextView) itemView.findViewById(R.id.tv_word);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_now = (TextView) itemView.findViewById(R.id.tv_now);
        }
    }
}
