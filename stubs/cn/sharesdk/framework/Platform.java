/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform and Platform.ShareParams (the ShareSDK
 * service and the WeChat client are not rebuilt). What it reports, always later on the main looper
 * and to the listener set at that moment (callers may set it after calling share()):
 * - share(params): onComplete(platform, ACTION_SHARE, empty map), as if WeChat had shared it.
 * - showUser(account): onComplete(platform, ACTION_USER_INFOR, profile) when the platform has a
 *   profile (see Wechat.setProfile), which also makes isAuthValid() true; otherwise
 *   onError(platform, ACTION_USER_INFOR, Throwable "WeChat is not installed").
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    private boolean authValid;

    public abstract String getName();

    /**
     * The user map showUser reports, or null when the platform has none (the client is missing).
     */
    protected HashMap<String, Object> getProfile() {
        return null;
    }

    /**
     * true: web login, false: client login. Neither exists here, so the choice changes nothing.
     */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return authValid;
    }

    /**
     * removeCookie is ignored in this stub, while in ShareSDK the flag also decides whether the
     * web login cookies are cleared.
     */
    public void removeAccount(boolean removeCookie) {
        authValid = false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> profile = getProfile();
                PlatformActionListener l = listener;
                if (profile != null) {
                    authValid = true;
                    if (l != null) {
                        l.onComplete(Platform.this, ACTION_USER_INFOR, profile);
                    }
                } else if (l != null) {
                    l.onError(Platform.this, ACTION_USER_INFOR, new Throwable("WeChat is not installed"));
                }
            }
        });
    }

    public void share(ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        private String url;
        private String title;
        private String text;
        private String imageUrl;
        private int shareType;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
