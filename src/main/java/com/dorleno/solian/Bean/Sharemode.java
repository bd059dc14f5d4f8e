// 解析 HttpManage.share 的返回
package com.dorleno.solian.Bean;

/**
 * 分享内容
 */
public class Sharemode {

    /**
     * Null if the response lacks result.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Carries the same four parts as InviteShareBean but under different names (body, shareUrl,
     * imageUrl), so the two beans are not interchangeable.
     */
    public static class ResultBean {
        private String title;
        private String body;
        private String shareUrl;
        private String imageUrl;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
