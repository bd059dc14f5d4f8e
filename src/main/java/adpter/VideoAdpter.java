/*
 * Binds video ContentsBean rows through BaseQuickAdapter: each row shows title, author, a
 * formatted play count, the first media's duration and cover, and carries scm/spm tags for
 * exposure tracking. The row and the share button share one listener, which reads the item back
 * from the view tag and reports it through VideoModeDate. The close button opens ShieldingDialog
 * with the row position and itemId.
 */
package adpter;

import Bean.VideoListBean;

import Interface.VideoModeDate;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleno.common.utils.GlideUtils;
import com.dorleno.lib.video.R;
import com.dorleno.track.PluginAgent;
import com.dorleno.track.statistics.TagKey;

import dialog.ShieldingDialog;

import java.util.List;

/**
 * 视频列表的适配器。整行点击回调 status 1，分享回调 status 2，屏蔽弹出 ShieldingDialog。
 */
public class VideoAdpter extends BaseQuickAdapter<VideoListBean.ResultBean.ContentsBean, BaseViewHolder> implements View.OnClickListener {
    /**
     * The same spm is used for every row and is written as a view tag next to each item's scm.
     */
    private String spm = "10012.4.3.0";
    Context context;
    VideoModeDate videoModeDate;
    FragmentManager fragmentManager;

    public VideoAdpter(List<VideoListBean.ResultBean.ContentsBean> data, Context context, FragmentManager fragmentManager) {
        super(R.layout.cpt_vd_video_item, data);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setVideoModeDate(VideoModeDate videoModeDate) {
        this.videoModeDate = videoModeDate;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final VideoListBean.ResultBean.ContentsBean item) {
        //曝光用的scm和spm
        holder.itemView.setTag(TagKey.SCM, "" + item.getScm());
        holder.itemView.setTag(TagKey.SPM, spm);
        holder.setText(R.id.cpt_vd_item_title, item.getTitle());
        holder.setText(R.id.cpt_vd_item_author, item.getAuthorName());
        holder.setText(R.id.cpt_vd_item_num, count(item.getCount()) + "播放");
        // get(0) requires medias to hold at least one entry.
        holder.setText(R.id.cpt_vd_item_time, item.getMedias().get(0).getDuration());
        GlideUtils.ImgGlide(context, item.getMedias().get(0).getCutUrl(), (ImageView) holder.getView(R.id.cpt_vd_item_img), 6);
        //整行点击
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        //分享
        View share = holder.getView(R.id.cpt_vd_item_share);
        share.setTag(item);
        share.setOnClickListener(this);
        //屏蔽
        holder.getView(R.id.cpt_vd_item_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginAgent.onClick(view);
                // getLayoutPosition is read at click time, so the position is current even if rows
                // have moved since binding.
                ShieldingDialog dialog = new ShieldingDialog(VideoAdpter.this, holder.getLayoutPosition(), item.getItemId());
                dialog.show(fragmentManager, "pibi");
            }
        });
    }

    //播放次数的转化，与文章列表相同
    public String count(String num) {
        // Worked examples: "12345" has 5 digits and gives "1.2万次", with the remaining digits
        // truncated. "1234567" drops four digits to give "123万次". "999" gives "999次". num must be
        // a non-null digit string.
        int length = num.length();
        String substring = "";
        if (length == 5) {
            substring = num.substring(0, 1) + "." + num.substring(1, 2) + "万次";
        } else if (length > 5) {
            substring = num.substring(0, num.length() - 4) + "万次";
        } else {
            substring = num + "次";
        }
        return substring;
    }

    @Override
    public void onClick(View v) {
        PluginAgent.onClick(v);
        // With no callback set, clicks are still recorded by PluginAgent but are otherwise
        // ignored.
        if (videoModeDate != null) {
            VideoListBean.ResultBean.ContentsBean tag = (VideoListBean.ResultBean.ContentsBean) v.getTag();
            // Only the share button has this id, so a tap on the row itself reports status 1.
            if (v.getId() == R.id.cpt_vd_item_share) {
                videoModeDate.gethomebean(tag, 2);
            } else {
                videoModeDate.gethomebean(tag, 1);
            }
        }
    }
}
