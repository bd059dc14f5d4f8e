// 解析 HttpManage.invite 的返回
package com.dorleno.solian.Bean;

/**
 * 邀请分享内容
 */
public class InviteShareBean {

    /**
     * Null when the response has no result; each ResultBean getter returns null for a field the
     * response omits.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * The four parts of one share (link, title, text and image), each kept exactly as the response
     * gives it.
     */
    public static class ResultBean {
        private String link;
        private String title;
        private String content;
        private String image;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }
    }
}
