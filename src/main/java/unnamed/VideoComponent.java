/*
 * Registers a CC component named "Video" that serves two actions. "videofragment" answers at once
 * with a new video fragment. "videchannel" posts a request for the user's video channels, stores
 * the raw reply under "videotab" and then completes the call. Unlike the article component, it
 * caches every reply without parsing or checking it.
 */
package unnamed;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.video.Fragmnet.VideoFragment;
import com.zhouyou.http.model.HttpParams;

public class VideoComponent implements IComponent {
    /**
     * Set on every call before it is returned, so it holds no state between calls.
     */
    boolean isResu = false;
    @Override
    public boolean onCall(CC cc) {
        switch (cc.getActionName()){
            case "videofragment":
                isResu = false;
                getVideoFragment(cc);
                break;
            case "videchannel":
                SelectVideodate(cc);
                isResu = true;
                break;
                default:
                    isResu = false;
                    break;

        }

        // True keeps the call open until the HTTP callback sends a result; false means
        // getVideoFragment already sent it, or the action is unknown and the call ends at once.
        return isResu;
    }

    private void getVideoFragment(CC cc) {
        // Puts the fragment under "fragment" and the number 1 under "int", the same keys the
        // article component uses.
        CC.sendCCResult(cc.getCallId(), CCResult.success("fragment", new VideoFragment()).addData("int", 1));
    }

    /**
     * 请求视频个人频道数据
     * @param cc
     */
    private void SelectVideodate(final CC cc) {
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        // Asks for video channels; the article component sends "ARTICLE" to the same endpoint.
        httpParams.put("contentType", "VIDEO");
        NetHttp.HttpPost(HttpManage.user_channel, httpParams,new InterfaceBrek() {
            @Override
            public void Resp(String json) {
                // The reply is stored as received, even when it lists no channels.
                ShapreUtils.Showshare(cc.getContext(), "videotab", json);
                CC.sendCCResult(cc.getCallId(), CCResult.success());

            }

            @Override
            public void Error(String error) {
                // Errors also report success, so callers cannot tell failure from success.
                CC.sendCCResult(cc.getCallId(), CCResult.success());
            }
        });
    }

    @Override
    public String getName() {
        return "Video";
    }
}
