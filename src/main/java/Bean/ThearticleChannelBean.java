// 解析 HttpManage.user_channel（用户频道，contentType 为 ARTICLE 或 VIDEO）的返回
package Bean;

import java.util.List;

/**
 * Holds the parsed user channel response: static channels and chosen channels, each a key plus a
 * display name. The video page walks the static list first and then the chosen list, building one
 * tab per entry. The order in these lists therefore becomes the tab order.
 */
public class ThearticleChannelBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Either list may be null when its key is missing; the video page checks both before
     * iterating.
     */
    public static class ResultBean {

        //固定频道，排在前面
        private List<StaticChannelsBean> staticChannels;
        //用户选择的频道
        private List<ChoosedChannelsBean> choosedChannels;

        public List<StaticChannelsBean> getStaticChannels() {
            return staticChannels;
        }

        public void setStaticChannels(List<StaticChannelsBean> staticChannels) {
            this.staticChannels = staticChannels;
        }

        public List<ChoosedChannelsBean> getChoosedChannels() {
            return choosedChannels;
        }

        public void setChoosedChannels(List<ChoosedChannelsBean> choosedChannels) {
            this.choosedChannels = choosedChannels;
        }

        public static class StaticChannelsBean {

            /**
             * This key is sent back as channelId when that channel's list is requested.
             */
            private String channelKey;
            private String channelName;

            public String getChannelKey() {
                return channelKey;
            }

            public void setChannelKey(String channelKey) {
                this.channelKey = channelKey;
            }

            public String getChannelName() {
                return channelName;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }
        }

        /**
         * Same shape as StaticChannelsBean but a separate type, so the two lists can't be mixed
         * without copying fields.
         */
        public static class ChoosedChannelsBean {

            private String channelKey;
            private String channelName;

            public String getChannelKey() {
                return channelKey;
            }

            public void setChannelKey(String channelKey) {
                this.channelKey = channelKey;
            }

            public String getChannelName() {
                return channelName;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }
        }
    }
}
