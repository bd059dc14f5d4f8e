package Adpter;

import Bean.ListBean;

import Interface.TherticlelModeDate;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleno.common.utils.GlideUtils;
import com.dorleno.lib.thearticle.R;
import com.dorleno.track.PluginAgent;
import com.dorleno.track.statistics.TagKey;

import dialog.TheShieldingDialog;

import java.util.List;

/**
 * Binds feed items to one of five row layouts picked by item type. The adapter itself handles
 * whole-row clicks, and close buttons get their own listener.
 */
public class EssayAdpter extends BaseMultiItemQuickAdapter<ThearticleMultipTtem, BaseViewHolder> implements View.OnClickListener {
    private String spm = "10012.3.3.0";
    /**
     * A value of 1 shows the close button on every row type, and any other value hides it. It is
     * read at bind time, so rows already on screen keep their old state until they are rebound.
     */
    int typevi=1;

    public void setTypevi(int typevi) {
        this.typevi = typevi;
    }

    Context context;
    TherticlelModeDate therticlelModeDate;
    FragmentManager fragmentManager;

    public EssayAdpter(List<ThearticleMultipTtem> data, Context context, FragmentManager fragmentManager) {
        super(data);
        // These ids must match the values ThearticleMultipTtem.getItemType returns, or a returned
        // type has no layout to inflate.
        addItemType(ThearticleMultipTtem.NOP, R.layout.cpt_ta_home_fragment__txt);
        addItemType(ThearticleMultipTtem.TWB3P, R.layout.cpt_ta_home_fragment_top_txt);
        addItemType(ThearticleMultipTtem.TABP, R.layout.cpt_ta_main_video_item);
        addItemType(ThearticleMultipTtem.T3PBA, R.layout.cpt_ta_fragment_bot_txt);
        addItemType(ThearticleMultipTtem.LARP, R.layout.cpt_ta_home_fragment_right_video);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setTherticlelModeDate(TherticlelModeDate therticlelModeDate) {
        this.therticlelModeDate = therticlelModeDate;
    }

    @Override
    protected void convert(BaseViewHolder holder, ThearticleMultipTtem item) {
        //数据的绑定
        holder.itemView.setTag(TagKey.SCM, "" + item.getContentsBean().getScm());
        // Keyed tags are stored apart from the plain tag set in startactivityclike, so both can
        // sit on the same row view.
        holder.itemView.setTag(TagKey.SPM, spm);
        switch (holder.getItemViewType()) {
            case ThearticleMultipTtem.NOP:
                txtHoled(holder, item);
                break;
            case ThearticleMultipTtem.TWB3P:
                txtTWB3P(holder, item);
                break;
            case ThearticleMultipTtem.LARP:
                textLeft(holder, item);
                break;
            case ThearticleMultipTtem.T3PBA:
                txtT3Bpa(holder, item);
                break;

            case ThearticleMultipTtem.TABP:
                videoHoled(holder, item);
                break;
        }

    }

    //无图的适配器
    public void txtHoled(BaseViewHolder holder, ThearticleMultipTtem item) {
        holder.setText(R.id.cpt_ta_tx_title, item.getContentsBean().getTitle());
        holder.setText(R.id.cpt_ta_tx_laiyuan, item.getContentsBean().getAuthorName());
        // count needs a non-null string of digits, and the 阅读/播放 word goes after its 万次/次 unit.
        holder.setText(R.id.cpt_ta_txt_num, count(item.getContentsBean().getCount()) + "阅读");
        startactivityclike(holder, item, R.id.cpt_ta_line);
        View view = holder.getView(R.id.cpt_ta_img_close);
        // Both branches are needed because row views are recycled. Setting only one state would
        // let the last item's visibility show through.
        if (typevi==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        shieldingDialog(holder, R.id.cpt_ta_img_close,item.getContentsBean().getItemId());
        TextView textView = holder.getView(R.id.cpt_ta_tx_rd);
        // getCreateType must be non-null here. The hot label shows only for exactly "HOT".
        if (item.getContentsBean().getCreateType().equals("HOT")){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }

    }
    //视频的适配器
    public void videoHoled(BaseViewHolder holder, ThearticleMultipTtem item) {
        holder.setText(R.id.cpt_ta_tx_tvtiltles, item.getContentsBean().getTitle());
        holder.setText(R.id.cpt_ta_tx_videosourcl, item.getContentsBean().getAuthorName());
        holder.setText(R.id.cpt_ta_video_num, count(item.getContentsBean().getCount()) + "播放");
        // Video rows need at least one media entry, and they use its cut URL as the cover instead
        // of getUrl.
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(0).getCutUrl(), (ImageView) holder.getView(R.id.cpa_ta_video_img), 6);
        startactivityclike(holder, item, R.id.cpt_ta_video_line);
        View view = holder.getView(R.id.cat_ta_video_img);
        if (typevi==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        shieldingDialog(holder, R.id.cat_ta_video_img , item.getContentsBean().getItemId());
        TextView textView = holder.getView(R.id.cpt_ta_video_tx);
        if (item.getContentsBean().getCreateType().equals("HOT")){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }
    //三排图片头部有文字的适配器
    public void txtTWB3P(BaseViewHolder holder, ThearticleMultipTtem item) {
        holder.setText(R.id.cpa_ta_t3_toptxt, item.getContentsBean().getTitle());
        holder.setText(R.id.cpt_ta_t3_title, item.getContentsBean().getAuthorName());
        holder.setText(R.id.cpt_ta_t3_num, count(item.getContentsBean().getCount()) + "阅读");
        // Three-image rows need at least three media entries, or get(1) or get(2) throws
        // IndexOutOfBoundsException.
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(0).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_t3_leftimg), 6);
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(1).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_t3_intheimg), 6);
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(2).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_t3_righntimg), 6);
        startactivityclike(holder, item, R.id.cpt_ta_top_line);
        View view = holder.getView(R.id.cpa_ta_t3_close);
        if (typevi==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        shieldingDialog(holder, R.id.cpa_ta_t3_close,item.getContentsBean().getItemId());
        TextView textView = holder.getView(R.id.cpt_ta_t3_tx);
        if (item.getContentsBean().getCreateType().equals("HOT")){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }
    //三排图片文字在下的适配器
    public void txtT3Bpa(BaseViewHolder holder, ThearticleMultipTtem item) {
        holder.setText(R.id.cpt_ta_bp_title, item.getContentsBean().getTitle());
        holder.setText(R.id.cpt_ta_bp_soucle, item.getContentsBean().getAuthorName());
        holder.setText(R.id.cpt_ta_bp_num, count(item.getContentsBean().getCount()) + "阅读");
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(0).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_bp_leftimg), 6);
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(1).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_bp_intheimg), 6);
        GlideUtils.ImgGlide(context, item.getContentsBean().getMedias().get(2).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_bp_righntimg), 6);
        startactivityclike(holder, item, R.id.cpt_ta_bot_line);
        View view = holder.getView(R.id.cpa_ta_bp_close);
        if (typevi==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        shieldingDialog(holder, R.id.cpa_ta_bp_close,item.getContentsBean().getItemId());
        TextView textView = holder.getView(R.id.cpt_ta_bp_tx);
        if (item.getContentsBean().getCreateType().equals("HOT")){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }
    //一大图左边文字的适配器
    public void textLeft(BaseViewHolder holder, ThearticleMultipTtem item) {
        ListBean.ResultBean.ContentsBean contentsBean = item.getContentsBean();
        holder.setText(R.id.cpa_ta_left_title, contentsBean.getTitle());
        holder.setText(R.id.cpa_ta_left_txtimes, contentsBean.getAuthorName());
        TextView video_time=holder.getView(R.id.cpa_ta_left_time);
        ImageView img_video=holder.getView(R.id.cpa_ta_left_vplay);
        // Any content type other than "ARTICLE" is treated as video, with a play count, the cut
        // cover and the duration label.
        if (contentsBean.getContentType().equals("ARTICLE")){
            holder.setText(R.id.cpa_ta_left_num, count(item.getContentsBean().getCount()) + "阅读");
            GlideUtils.ImgGlide(context, contentsBean.getMedias().get(0).getUrl(), (ImageView) holder.getView(R.id.cpa_ta_left_rightimg), 6);
            video_time.setVisibility(View.GONE);
            img_video.setVisibility(View.GONE);

        }else {
            holder.setText(R.id.cpa_ta_left_num, count(item.getContentsBean().getCount()) + "播放");
            GlideUtils.ImgGlide(context, contentsBean.getMedias().get(0).getCutUrl(), (ImageView) holder.getView(R.id.cpa_ta_left_rightimg), 6);
            video_time.setVisibility(View.VISIBLE);
            // The play icon shows only when the first media entry has a non-empty duration.
            if (contentsBean.getMedias().get(0).getDuration()!=null&&!contentsBean.getMedias().get(0).getDuration().equals("")){
                img_video.setVisibility(View.VISIBLE);
                video_time.setText(contentsBean.getMedias().get(0).getDuration());
            }else {
                img_video.setVisibility(View.GONE);
                // A recycled row may still hold the last video's duration.
                video_time.setText("");
            }
        }
        startactivityclike(holder, item, R.id.cpa_ta_left_line);
        View view = holder.getView(R.id.cpt_ta_left_close);
        if (typevi==1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
        shieldingDialog(holder, R.id.cpt_ta_left_close, contentsBean.getItemId());
        TextView textView = holder.getView(R.id.cpt_ta_video_tx);
        if (item.getContentsBean().getCreateType().equals("HOT")){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    //启动Activity
    public void startactivityclike(BaseViewHolder holder, ThearticleMultipTtem item, int linearLayout) {
        // The whole row is the click target, and its plain tag holds the item so onClick can pass
        // its bean on.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    //屏蔽
    public void shieldingDialog(final BaseViewHolder helper, int imageView, final String itemid) {

        // The listener is set again on every bind, so it always carries the current item's id.
        ImageView view = helper.getView(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PluginAgent.onClick(view);
                // The position is read when the close button is tapped, not when the row was
                // bound, so it reflects inserts and removals since binding.
                final TheShieldingDialog dialog = new TheShieldingDialog(EssayAdpter.this, helper.getLayoutPosition(),itemid);
                dialog.show(fragmentManager, "pibi");
            }
        });
    }

    //阅读和浏览的多少的转化
    public String count(String num) {

        // Turns a digit string into a display count. Five digits give one decimal in 万, truncated,
        // not rounded: "12345" becomes "1.2万次" and "10000" becomes "1.0万次". Six or more digits
        // drop the last four: "1234567" becomes "123万次". Shorter strings just get 次: "999" becomes
        // "999次" and "" becomes "次".
        int length = num.length();
        String substring = "";
        if (length == 5) {
            String first = num.substring(0, 1);
            substring = first + "." + num.substring(1, 2) + "万次";
            System.out.println(first + "=========================次==========================");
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
        // Row clicks do nothing until setTherticlelModeDate has been called.
        if (therticlelModeDate != null) {
            try {
                // The tag is the item set in startactivityclike. A tag of any other type throws
                // ClassCastException, which the catch below swallows.
                ThearticleMultipTtem tag = (ThearticleMultipTtem) v.getTag();
                if (tag != null) {
                    therticlelModeDate.gethomebean(tag.getContentsBean());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
