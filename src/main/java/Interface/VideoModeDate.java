/*
 * Callback giving the tapped video entry and which action.
 */
package Interface;

import Bean.VideoListBean;

/**
 * 视频条目的回调，status 1 为点击打开，2 为分享
 */
public interface VideoModeDate {
    void gethomebean(VideoListBean.ResultBean.ContentsBean mode, int status);
}
