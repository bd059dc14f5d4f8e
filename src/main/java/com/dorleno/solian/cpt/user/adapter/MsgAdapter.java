/*
 * Binds each MsgBean to a list row: the title and creation time go into text views, the unread
 * flag shows or hides a marker, and the body text is built from the item's template. When the item
 * has data entries, each entry's text fills the template's placeholders, and the entry's first
 * occurrence in the result gets the entry's color. With no entries, or on any failure, the
 * template is shown unformatted.
 */
package com.dorleno.solian.cpt.user.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleno.solian.cpt.user.R;
import com.dorleno.solian.cpt.user.entity.MsgBean;

import java.util.List;

/**
 * 消息中心
 */

public class MsgAdapter extends BaseQuickAdapter<MsgBean, BaseViewHolder> {
    /**
     * Hands the row layout and the starting list, which may be null, to BaseQuickAdapter.
     */
    public MsgAdapter(@LayoutRes int layoutResId, @Nullable List<MsgBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_time, item.getGmtCreate());
        boolean unread = item.isUnread();
        // Rows are recycled, so the marker is set in both branches; otherwise a reused row could
        // keep the marker of an earlier unread item.
        if (unread) {
            helper.setVisible(R.id.im_new_msg_tips, true);
        } else {
            helper.setVisible(R.id.im_new_msg_tips, false);
        }
        try {
            // getDatas() must be non-null. Any exception here is printed and tv_content shows the
            // template as-is. That includes a null list, a bad template, a missing match or a bad
            // color.
            if (item.getDatas().size() > 0) {
                String content = "";
                String datas[] = new String[item.getDatas().size()];
                String colors[] = new String[item.getDatas().size()];
                // Fills two parallel arrays so that colors[i] belongs to datas[i], and both follow
                // the order of the template's placeholders.
                for (int i = 0; i < item.getDatas().size(); i++) {
                    datas[i] = item.getDatas().get(i).getData();
                    colors[i] = item.getDatas().get(i).getColor();
                }
                // 模板中的每个占位符依次填入对应的数据
                content = String.format(item.getTemplate(), (Object[]) datas);
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(content);
                for (int j = 0; j < datas.length; j++) {
                    // indexOf matches only the first occurrence. For example, "Order %s paid %s"
                    // with ["A1", "12"] gives "Order A1 paid 12", so "A1" spans 6 to 8 and "12"
                    // spans 14 to 16. If two entries have the same text, both spans land on its
                    // first copy.
                    int first = content.indexOf(datas[j]);
                    int end = first + datas[j].length();
                    // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the color
                    // and text inserted at its start does not.
                    ssBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor(colors[j])),
                            first, end,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }


                helper.setText(R.id.tv_content,
                        ssBuilder);
            } else {
                helper.setText(R.id.tv_content, item.getTemplate());
            }
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_content, item.getTemplate());
        }
    }
}
