package Adpter;

import Bean.ListBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Wraps one content bean and derives its row type from the bean's layout string.
 */
public class ThearticleMultipTtem implements MultiItemEntity {
    /**
     * These values must match the addItemType registrations in EssayAdpter.
     */
    public static final int NOP = 1;//无图
    public static final int TWB3P = 2;//三排有文字
    public static final int TABP = 5;//视频大图
    public static final int T3PBA = 4;//三排文字在下
    public static final int LARP = 3;//有文字大图片
    public static final int IMAGE = 6;
    public static final int THIRD = 7;//第三方的
    private ListBean.ResultBean.ContentsBean contentsBean;

    public ListBean.ResultBean.ContentsBean getContentsBean() {
        return contentsBean;
    }

    public ThearticleMultipTtem(ListBean.ResultBean.ContentsBean contentsBean) {
        this.contentsBean = contentsBean;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private int itemType;

    @Override
    public int getItemType() {
        // getLayout must be non-null, since a switch on a null string throws. Unknown layouts fall
        // back to LARP, so IMAGE and THIRD are never returned here.
        switch (contentsBean.getLayout()) {
            case "NOP":
                itemType = NOP;
                break;
            case "TWB3P":
                itemType = TWB3P;
                break;
            case "LARP":
                itemType = LARP;
                break;
            case "T3PBA":
                itemType = T3PBA;
                break;
            case "TABP":
                itemType = TABP;
                break;
            default:
                itemType = LARP;
        }
        return itemType;
    }
}
