// 解析视频频道的 HttpManage.list（channelId 为视频频道，REFRESH / LOAD）的返回
package Bean;

import java.util.List;

/**
 * Holds the parsed content list response for a video channel: result wraps the contents, and each
 * content carries title, author, play count, link and media. Gson fills the private fields by
 * name, so absent keys leave fields null. VideoAdpter binds one ContentsBean per row and hands the
 * same object back through VideoModeDate on click or share.
 */
public class VideoListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Null or empty means the request returned nothing. Refresh then keeps the old rows, and
         * load-more takes its empty branch.
         */
        private List<ContentsBean> contents;

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        public static class ContentsBean {

            /**
             * Passed to the shield dialog to identify the entry.
             */
            private String itemId;
            private String title;
            private String authorName;
            //播放次数，数字字符串
            private String count;
            //VIDEO ARTICLE
            private String contentType;
            private String linkUrl;
            /**
             * Written onto the row as tracking text. A null value becomes the string "null"
             * because the adapter concatenates it.
             */
            private String scm;
            /**
             * The adapter reads only element 0, so every content bound to a row must have at least
             * one media entry.
             */
            private List<MediasBean> medias;

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAuthorName() {
                return authorName;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public String getScm() {
                return scm;
            }

            public void setScm(String scm) {
                this.scm = scm;
            }

            public List<MediasBean> getMedias() {
                return medias;
            }

            public void setMedias(List<MediasBean> medias) {
                this.medias = medias;
            }

            /**
             * Unlike the article MediasBean, this one has no url; the row shows only the cover
             * image and the duration text.
             */
            public static class MediasBean {

                //视频封面
                private String cutUrl;
                //视频时长
                private String duration;

                public String getCutUrl() {
                    return cutUrl;
                }

                public void setCutUrl(String cutUrl) {
                    this.cutUrl = cutUrl;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }
            }
        }
    }
}
