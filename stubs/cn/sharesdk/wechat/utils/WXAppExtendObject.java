/*
 * Stand-in for the WeChat SDK's app-extend media object as ShareSDK re-exports it
 * (cn.sharesdk.wechat.utils.WXAppExtendObject): a plain holder of extInfo.
 */
package cn.sharesdk.wechat.utils;

/**
 * Only extInfo is kept here, while the WeChat SDK's object also carries filePath and fileData.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;

    public WXAppExtendObject() {
    }

    public WXAppExtendObject(String extInfo) {
        this.extInfo = extInfo;
    }
}
