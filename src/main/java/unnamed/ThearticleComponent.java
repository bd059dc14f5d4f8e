/*
 * Registers a CC component named "thearticle" that serves two actions. "homefragmnet" hands back a
 * new home fragment at once. "homechannerl" posts a request for the user's article channels and
 * caches the raw JSON reply in shared preferences under "Thearticletab" when it lists chosen
 * channels. The result goes back through CC.sendCCResult with the call id, and onCall's return
 * value tells CC whether that result is still pending.
 */
package unnamed;

import Bean.ThearticleChannelBean;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.thearticle.Fragment.HomeFragmneting;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.zhouyou.http.model.HttpParams;

public class ThearticleComponent implements IComponent {
    /**
     * Every switch branch sets this before onCall returns it, so no value carries over from one
     * call to the next.
     */
    private boolean isResu = false;
    @Override
    public boolean onCall(CC cc) {
       switch (cc.getActionName()){
           case "homechannerl":
               SelectThearticleDate(cc);
               isResu = true;
               break;
           case "homefragmnet":
               getHomeFragment(cc);
               isResu = false;
               break;
           default:
               isResu = false;
               break;
       }

        // True tells CC the result will arrive later from the HTTP callback; false means
        // getHomeFragment has already sent it, or the action is unknown and the call ends at once.
        return isResu;
    }

    /**
     * 得到homefragment
     * @param cc
     */
    private void getHomeFragment(CC cc) {
        // The success result carries the fragment under the key "fragment" and the number 1 under
        // the key "int".
        CC.sendCCResult(cc.getCallId(),CCResult.success("fragment",new HomeFragmneting()).addData("int",1));
    }

    private void SelectThearticleDate(final CC cc) {

        HttpParams http = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        // Asks for article channels; the video component posts to the same endpoint with "VIDEO"
        // instead.
        http.put("contentType", "ARTICLE");
        NetHttp.HttpPost(HttpManage.user_channel, http, new InterfaceBrek() {
            @Override
            public void Resp(String json) {
                ThearticleChannelBean thearticleChannelBean = AppUtils.getGson().fromJson(json, ThearticleChannelBean.class);
                // An empty chosen-channel list skips the write, so whatever was cached earlier
                // stays in place.
                if(thearticleChannelBean.getResult().getChoosedChannels().size()!=0){
                    ShapreUtils.Showshare(cc.getContext(),"Thearticletab",json);
                }

                CC.sendCCResult(cc.getCallId(), CCResult.success());

            }

            @Override
            public void Error(String error) {
                // A failed request still reports success, so the caller is never left waiting but
                // cannot tell failure from success.
                CC.sendCCResult(cc.getCallId(), CCResult.success());

            }
        });


    }

    @Override
    public String getName() {
        return "thearticle";
    }
}
