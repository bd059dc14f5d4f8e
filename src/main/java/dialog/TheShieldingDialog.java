/*
 * A dialog that lets the user choose reasons for hiding one list item, reports them to the shield
 * endpoint and removes that item from the list. The creator supplies the adapter, the row index
 * and the item id through the three-argument constructor. init() binds four toggle buttons and a
 * submit button to onClick. Each toggle records its state in a string that stays empty while off.
 * On submit the chosen toggles become a JSON array of reason codes led by OTHER, the array is
 * posted, the row is removed and the dialog closes.
 */
package dialog;

import Adpter.EssayAdpter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dorleno.common.Interface.InterfaceBrek;
import com.dorleno.common.dialog.BaseDialog;
import com.dorleno.common.net.NetHttp;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.lib.thearticle.R;
import com.dorleno.lib.usermanage.Manage.HttpManage;
import com.dorleno.lib.usermanage.Manage.PublicHttp;
import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TheShieldingDialog extends BaseDialog implements View.OnClickListener{
    TextView cpt_ta_dialog_bt4,cpt_ta_dialog_bt3,cpt_ta_dialog_bt2,cpt_ta_dialog_bt1,cpt_ta_dialog_qd;
    /**
     * One flag per numbered button: empty while unselected, a non-empty label once selected. Only
     * emptiness is checked on submit, so the label never leaves the dialog.
     */
    private String bt_str1="",bt_str2="",bt_str3="",bt_str4="";
    /**
     * Reason codes collected for the request; it is created in init() before any listener is
     * attached.
     */
    private List<String> list;
    EssayAdpter essayAdpter;
    /**
     * Row index passed to essayAdpter.remove on submit; it is not recomputed, so the list must not
     * shift before the user submits.
     */
    int pos;
    String itemid;
    @Override
    protected int layout() {
        return R.layout.cpt_ta_dialog_shielding_layout;
    }
    @SuppressLint("ValidFragment")
    public TheShieldingDialog(EssayAdpter essayAdpter, int pos, String itemid){
        this.essayAdpter=essayAdpter;
        this.pos =pos;
        this.itemid=itemid;
    }
    public TheShieldingDialog(){};
    @Override
    protected void init() {
        list=new ArrayList<>();
        setPrefferedWidth(350);
        cpt_ta_dialog_bt4=mView.findViewById(R.id.cpt_ta_dialog_bt4);
        cpt_ta_dialog_bt3=mView.findViewById(R.id.cpt_ta_dialog_bt3);
        cpt_ta_dialog_bt2=mView.findViewById(R.id.cpt_ta_dialog_bt2);
        cpt_ta_dialog_bt1=mView.findViewById(R.id.cpt_ta_dialog_bt1);
        cpt_ta_dialog_qd=mView.findViewById(R.id.cpt_ta_dialog_qd);


        cpt_ta_dialog_bt4.setOnClickListener(this);
        cpt_ta_dialog_bt3.setOnClickListener(this);
        cpt_ta_dialog_bt2.setOnClickListener(this);
        cpt_ta_dialog_bt1.setOnClickListener(this);
        cpt_ta_dialog_qd.setOnClickListener(this);
        // OTHER is always the first entry, so an empty selection still submits ["OTHER"].
        list.add("OTHER");
        // Recreated by the system (e.g. on rotation) through the empty constructor, the dialog has
        // no adapter, position or item left to shield, so it closes.
        if(essayAdpter==null){
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // A toggle branch switches an unselected button to the selected drawable and highlight
        // colour and stores a label, or switches a selected one back to the default look and
        // clears its flag. Tapping twice therefore restores the original state.
        if( view.getId()==R.id.cpt_ta_dialog_bt1){
            if(bt_str1.equals("")){
                cpt_ta_dialog_bt1.setBackgroundResource(R.drawable.cpt_ta_dialog_bt_clike);
                cpt_ta_dialog_bt1.setTextColor(Color.parseColor("#4179F7"));
                bt_str1="质量太差";
            }else{
                cpt_ta_dialog_bt1.setBackgroundResource(R.drawable.cpt_ta_shielding_bt_shape);
                cpt_ta_dialog_bt1.setTextColor(Color.parseColor("#ff414141"));
                bt_str1="";
            }
            // The submit button text changes on every toggle tap, even one that deselects, and it
            // is never restored.
            cpt_ta_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_ta_dialog_bt2){
            if(bt_str2.equals("")){
                cpt_ta_dialog_bt2.setBackgroundResource(R.drawable.cpt_ta_dialog_bt_clike);
                cpt_ta_dialog_bt2.setTextColor(Color.parseColor("#4179F7"));
                bt_str2="不想看内容";
            }else{
                cpt_ta_dialog_bt2.setBackgroundResource(R.drawable.cpt_ta_shielding_bt_shape);
                cpt_ta_dialog_bt2.setTextColor(Color.parseColor("#ff414141"));
                bt_str2="";
            }
            cpt_ta_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_ta_dialog_bt3){
            if(bt_str3.equals("")){
                cpt_ta_dialog_bt3.setBackgroundResource(R.drawable.cpt_ta_dialog_bt_clike);
                cpt_ta_dialog_bt3.setTextColor(Color.parseColor("#4179F7"));
                bt_str3="内容太水";
            }else{
                cpt_ta_dialog_bt3.setBackgroundResource(R.drawable.cpt_ta_shielding_bt_shape);
                cpt_ta_dialog_bt3.setTextColor(Color.parseColor("#ff414141"));
                bt_str3="";
            }
            cpt_ta_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_ta_dialog_bt4){
            if(bt_str4.equals("")){
                cpt_ta_dialog_bt4.setBackgroundResource(R.drawable.cpt_ta_dialog_bt_clike);
                cpt_ta_dialog_bt4.setTextColor(Color.parseColor("#4179F7"));
                bt_str4="看过了";
            }else{
                cpt_ta_dialog_bt4.setBackgroundResource(R.drawable.cpt_ta_shielding_bt_shape);
                cpt_ta_dialog_bt4.setTextColor(Color.parseColor("#ff414141"));
                bt_str4="";
            }
            cpt_ta_dialog_qd.setText("提交");
        }else if(view.getId()==R.id.cpt_ta_dialog_qd){
            // Codes follow OTHER in button order; selecting buttons 2 and 4 yields
            // ["OTHER","NOT_LIKE","AGAIN"].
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
            // The array's string form is sent as shieldingReason.
            JSONArray jsonArray=new JSONArray(list);
            behavior(itemid,jsonArray.toString());
            // The row is dropped regardless of the server's answer, since the request callbacks do
            // nothing.
            essayAdpter.remove(pos);
            dismiss();
        }
    }
    /**
     * Adds the JSON reason array and the item id to the common parameters from AppUtils and
     * PublicHttp and posts them to HttpManage.shield. The reply and any error go to empty
     * callbacks, so the dialog never learns the outcome.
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
