/*
 * Stand-in for the WeChat SDK's message type as ShareSDK re-exports it
 * (cn.sharesdk.wechat.utils.WXMediaMessage): a plain holder of the media object WeChat sent.
 */
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

/**
 * Only the media object is held here, while the WeChat SDK's message also has title, description
 * and thumbnail data.
 */
public class WXMediaMessage implements Serializable {

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject extends Serializable {
    }
}
