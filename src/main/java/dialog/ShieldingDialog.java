/*
 * A fixed-width dialog that lets the user mark any of four reasons for hiding one list item, posts
 * those reasons to the shield endpoint and removes the item from its adapter. The caller passes
 * the adapter, the row position and the item id through the three-argument constructor, and init()
 * binds four toggle buttons and a submit button to onClick. Each toggle keeps its state in a
 * string field that is empty when off. Submit turns the set fields into a JSON array of reason
 * codes that always starts with OTHER, sends it, drops the row and closes the dialog.
 */
package dialog;

import adpter.VideoAdpter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.dorleno.lib.video.R;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShieldingDialog extends BaseDialog implements View.OnClickListener{
    TextView cpt_vd_dialog_bt4,cpt_vd_dialog_bt3,cpt_vd_dialog_bt2,cpt_vd_dialog_bt1,cpt_vd_dialog_qd;
    /**
     * Selection flags for the buttons with the same number: empty means unselected, any other
     * value means selected. onClick only tests for emptiness, so the label text itself is never
     * sent to the server.
     */
    private String bt_str1="",bt_str2="",bt_str3="",bt_str4="";
    /**
     * Reason codes to submit; created in init() so it exists before any click can reach onClick.
     */
    private List<String> list;
    VideoAdpter videoAdpter;
    /**
     * Adapter index of the row to drop on submit; remove(pos) uses it unchanged, so it must still
     * point at the same row when submit is pressed.
     */
    int pos;
    String itemid;
    @Override
    protected int layout() {
        return R.layout.cpt_vd_dialog_shielding_layout;
    }
    @SuppressLint("ValidFragment")
    public ShieldingDialog(VideoAdpter videoAdpter,int pos, String itemid){
        this.videoAdpter=videoAdpter;
        this.pos =pos;
        this.itemid=itemid;
    }
    public ShieldingDialog(){};
    @Override
    protected void init() {
        list=new ArrayList<>();
        setPrefferedWidth(350);
        cpt_vd_dialog_bt4=mView.findViewById(R.id.cpt_vd_dialog_bt4);
        cpt_vd_dialog_bt3=mView.findViewById(R.id.cpt_vd_dialog_bt3);
        cpt_vd_dialog_bt2=mView.findViewById(R.id.cpt_vd_dialog_bt2);
        cpt_vd_dialog_bt1=mView.findViewById(R.id.cpt_vd_dialog_bt1);
        cpt_vd_dialog_qd=mView.findViewById(R.id.cpt_vd_dialog_qd);


        cpt_vd_dialog_bt4.setOnClickListener(this);
        cpt_vd_dialog_bt3.setOnClickListener(this);
        cpt_vd_dialog_bt2.setOnClickListener(this);
        cpt_vd_dialog_bt1.setOnClickListener(this);
        cpt_vd_dialog_qd.setOnClickListener(this);
        // OTHER is added first each time the dialog initialises, so the submitted array is never
        // empty: with no toggle on, submit sends ["OTHER"].
        list.add("OTHER");
        // Recreated by the system (e.g. on rotation) through the empty constructor, the dialog has
        // no adapter, position or item left to shield, so it closes.
        if(videoAdpter==null){
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each of the four toggle branches flips one flag. An empty flag gets the selected
        // drawable, the highlight colour and a non-empty label. A set flag gets the default
        // drawable and colour and is emptied again, so two taps on the same button return it to
        // its starting state.
        if( view.getId()==R.id.cpt_vd_dialog_bt1){
                if(bt_str1.equals("")){
                    cpt_vd_dialog_bt1.setBackgroundResource(R.drawable.cpt_vd_dialog_bt_clike);
                    cpt_vd_dialog_bt1.setTextColor(Color.parseColor("#4179F7"));
                    bt_str1="质量太差";
                }else{
                    cpt_vd_dialog_bt1.setBackgroundResource(R.drawable.cpt_vd_shielding_bt_shape);
                    cpt_vd_dialog_bt1.setTextColor(Color.parseColor("#ff414141"));
                    bt_str1="";
                }
            // The submit text is set on every toggle, including a deselect, so it keeps the new
            // text even after every toggle is turned off again.
            cpt_vd_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_vd_dialog_bt2){
                if(bt_str2.equals("")){
                    cpt_vd_dialog_bt2.setBackgroundResource(R.drawable.cpt_vd_dialog_bt_clike);
                    cpt_vd_dialog_bt2.setTextColor(Color.parseColor("#4179F7"));
                    bt_str2="不想看内容";
                }else{
                    cpt_vd_dialog_bt2.setBackgroundResource(R.drawable.cpt_vd_shielding_bt_shape);
                    cpt_vd_dialog_bt2.setTextColor(Color.parseColor("#ff414141"));
                    bt_str2="";
                }
            cpt_vd_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_vd_dialog_bt3){
                if(bt_str3.equals("")){
                    cpt_vd_dialog_bt3.setBackgroundResource(R.drawable.cpt_vd_dialog_bt_clike);
                    cpt_vd_dialog_bt3.setTextColor(Color.parseColor("#4179F7"));
                    bt_str3="内容太水";
                }else{
                    cpt_vd_dialog_bt3.setBackgroundResource(R.drawable.cpt_vd_shielding_bt_shape);
                    cpt_vd_dialog_bt3.setTextColor(Color.parseColor("#ff414141"));
                    bt_str3="";
                }
            cpt_vd_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_vd_dialog_bt4){
                if(bt_str4.equals("")){
                    cpt_vd_dialog_bt4.setBackgroundResource(R.drawable.cpt_vd_dialog_bt_clike);
                    cpt_vd_dialog_bt4.setTextColor(Color.parseColor("#4179F7"));
                    bt_str4="看过了";
                }else{
                    cpt_vd_dialog_bt4.setBackgroundResource(R.drawable.cpt_vd_shielding_bt_shape);
                    cpt_vd_dialog_bt4.setTextColor(Color.parseColor("#ff414141"));
                    bt_str4="";
                }
            cpt_vd_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_vd_dialog_qd){
            if(!bt_str1.equals("")){
                list.add("POOR_QUALITY");
            }
            if(!bt_str2.equals("")){
                list.add("NOT_LIKE");
            }
            if(!bt_str3.equals("")){
                list.add("BORING");
            }
            if(!bt_str4.equals("")){
                list.add("AGAIN");
            }
            // The serialised array, such as ["OTHER","AGAIN"], becomes the shieldingReason
            // parameter.
            JSONArray jsonArray=new JSONArray(list);
            behavior(itemid,jsonArray.toString());
            // The row is removed whatever the request's outcome, since neither callback in
            // behavior() acts on the reply.
            videoAdpter.remove(pos);
            dismiss();
        }
    }
    /**
     * Starts from the shared parameters built by AppUtils and PublicHttp, adds the JSON reason
     * array and the item id, and posts them to HttpManage.shield. Both callbacks are empty, so
     * success and error are ignored and nothing is reported back to the dialog.
     */
    public void behavior(String itemId,String shieldingReason){
        HttpParams httpParams = PublicHttp.addPublicParanms(AppUtils.getHttpParams());
        httpParams.put("shieldingReason", shieldingReason);
        httpParams.put("itemId", itemId);
        NetHttp.HttpPost(HttpManage.shield, httpParams, new InterfaceBrek() {
            @Override
            public void Resp(String date) {
            }
            @Override
            public void Error(String msg) {
            }
        });
    }

}
