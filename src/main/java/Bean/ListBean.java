// 解析 HttpManage.list（频道内容列表，REFRESH / LOAD）的返回，收藏列表的条目也用 ContentsBean
package Bean;

import java.util.List;

/**
 * Holds the parsed JSON of a content list response: result wraps the normal contents and the
 * pinned top entries, and each content carries its text fields and a list of media. Gson fills the
 * private fields by name, so field names must match the JSON keys. Any key missing from the
 * response leaves its field null, including both lists.
 */
public class ListBean {

    /**
     * This is the only top-level field that is read; Gson skips any other keys in the response.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Normal entries, in the order the server sent them. The list is null rather than empty
         * when the key is absent.
         */
        private List<ContentsBean> contents;
        //置顶的内容
        private List<TopBean> top;

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        public List<TopBean> getTop() {
            return top;
        }

        public void setTop(List<TopBean> top) {
            this.top = top;
        }

        /**
         * One list entry. TopBean extends this type, so any code that accepts a ContentsBean also
         * accepts a pinned entry.
         */
        public static class ContentsBean {

            private String itemId;
            private String title;
            private String authorName;
            //阅读或播放次数，数字字符串
            private String count;
            //HOT 热门
            private String createType;
            //NOP TWB3P LARP T3PBA TABP
            private String layout;
            //ARTICLE VIDEO
            private String contentType;
            private String linkUrl;
            private String scm;
            private String dorlenoTime;
            /**
             * Each MediasBean holds a url and, for video entries, a cover and a duration. The list
             * is null when the key is missing from the response.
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

            /**
             * Returns the raw digit string. Turning it into 万 units happens in the adapters.
             */
            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getCreateType() {
                return createType;
            }

            public void setCreateType(String createType) {
                this.createType = createType;
            }

            public String getLayout() {
                return layout;
            }

            public void setLayout(String layout) {
                this.layout = layout;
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

            public String getDorlenoTime() {
                return dorlenoTime;
            }

            public void setDorlenoTime(String dorlenoTime) {
                this.dorlenoTime = dorlenoTime;
            }

            public List<MediasBean> getMedias() {
                return medias;
            }

            public void setMedias(List<MediasBean> medias) {
                this.medias = medias;
            }

            /**
             * A media item. duration stays display text and is never parsed into a number.
             */
            public static class MediasBean {

                private String url;
                //视频封面
                private String cutUrl;
                //视频时长
                private String duration;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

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

        //置顶条目与普通条目字段相同
        public static class TopBean extends ContentsBean {
        }
    }
}
