/*
 * Draws a progress ring of small dots around the view centre, each dot one degree past the last,
 * and runs two timed fill animations for it. An article run (isAnim(1)) sweeps one 90° quarter in
 * 65 ms ticks and advances the static quarter count PublisUtils.Thearticle; a quarter that
 * finishes while that count is 4 fires the ProgresstoComplete callback and resets the count. A
 * video run (isAnim(2) or 4) adds one degree per 100 ms tick, starting from PublisUtils.Thevideo.
 * Timer threads post messages to a Handler on the Looper given to setProgresstoComplete, so that
 * call must come before any run; each tick sets isrote through insTimer and redraws.
 */
package com.dorleno.lib.widgetui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorleno.common.Interface.ProgresstoComplete;
import com.dorleno.common.utils.AppUtils;
import com.dorleno.common.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 自定义画圆圈
 */

public  class  CoinLoading extends View {
    private ProgresstoComplete progresstoComplete;

    /**
     * Both handlers are built on this looper, so it must be set before isAnim starts a run.
     */
    public void setProgresstoComplete(ProgresstoComplete progresstoComplete,  Looper looper) {
        this.progresstoComplete = progresstoComplete;
        this.looper=looper;
    }
    public  CoinLoading(Context context) {
        this(context,null);
    }
    public  CoinLoading(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    /**
     * Stored from onMeasure; the dot x and the rotation centre are derived from these.
     */
    int mwidth,mheight;
    int rotate=0;
    int pyvalue=0;
    /**
     * Dots are drawn at this y (via computeDP) on the vertical centre line, and rotating about the
     * view centre moves each one along the ring.
     */
    int pxValue=5;
    int pxvalues=2;
    Timer timer;
    /**
     * Number of one-degree dots for the current run, set each tick by insTimer.
     */
    int isrote=0;
    boolean mochu=false;
    boolean Isroate=false;
    int bitmpwidth;
    int istime=0;
    int is=0;
    int istems=0;
    /**
     * Guards insTimers against a second concurrent article timer.
     */
    private boolean isArtice =false;
    public static int Article=1,Video=2;
    /**
     * 1 = article, 2 = static Thevideo ring, 3 and 4 = video runs (3 also writes progress back).
     */
    private int type=1;
    /**
     * True during an article run, whose drawing splits finished quarters from the live one; only
     * case 1 of isAnim sets it.
     */
    private boolean blirote=false;
    private Looper looper;
    int iscoin=1;
    /**
     * Guards inOnetime against a second concurrent video timer.
     */
    boolean isvideo=false;
    private int startcomplet=0;
    Context context;

    /**
     * Field initialisers run first, so these paints replace them: white for the single dot, blue
     * for the ring.
     */
    public  CoinLoading(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        withetpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lodinpain = new Paint(Paint.ANTI_ALIAS_FLAG);
        withetpaint.setColor(Color.parseColor("#ffffff"));
        lodinpain.setColor(Color.parseColor("#447FF8"));
        lodinpain.setAntiAlias(true); // 设置画笔的锯齿效果
        withetpaint.setAntiAlias(true); // 设置画笔的锯齿效果
        lodinpain.setAntiAlias(true); // 设置画笔的锯齿效果
        lodinpain.setStrokeWidth(2.0f);
        this.context=context;
    }
    Canvas canvas;
    Paint withetpaint = new Paint(); // 创建画笔
    Paint lodinpain = new Paint(); // 创建画笔
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mwidth= MeasureSpec.getSize(widthMeasureSpec);//获取宽度画布的宽度
        mheight= MeasureSpec.getSize(heightMeasureSpec);//获取高度的画布的高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white-dot frame is drawn once, then the flag is cleared so the next draw returns to
        // the ring.
        if (mochu) {
            canvas.save();
            canvas.drawCircle(mwidth/2, UIUtils.computeDP(pyvalue), UIUtils.computeDP(pxvalues), withetpaint);
            mochu=false;
        }else {
            canvas.save();
            if(blirote){
                if (type==1) {
                    // Thearticle was already incremented when this run started, so finished
                    // quarters are (count-1)*90 dots; e.g. count 2 and isrote 30 give 90 + 30 =
                    // 120 dots.
                    for (int j = 0; j < (PublisUtils.Thearticle-1)*90; j++) {
                        canvas.rotate(1f, mwidth / 2,  mheight/2);
                        canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                    }
                }else {
                    for (int j = 0; j < (PublisUtils.Thevideo-1)*90; j++) {
                        canvas.rotate(1f, mwidth / 2,  mheight/2);
                        canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                    }
                }
                for (int i = 0; i <isrote ; i++) {
                    canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                    canvas.rotate(1f, mwidth / 2,  mheight/2);
                }
            }else{
                // Without blirote the ring is static: finished article quarters, Thevideo dots, or
                // the live isrote count for types 3 and 4.
                if (type==1){
                    for (int j = 0; j < PublisUtils.Thearticle*90; j++) {
                        canvas.rotate(1f, mwidth / 2,  mheight/2);
                        canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                    }
                  }else
                  if (type==2){
                      // Thevideo already counts degrees, so unlike Thearticle it is not multiplied
                      // by 90.
                      for (int j = 0; j < PublisUtils.Thevideo; j++) {
                          canvas.rotate(1f, mwidth / 2,  mheight/2);
                          canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                      }
                  }else
                  for (int i = 0; i < isrote; i++) {
                      canvas.rotate(1f, mwidth / 2,  mheight/2);
                      canvas.drawCircle(mwidth/2, UIUtils.computeDP(pxValue), UIUtils.computeDP(pxvalues), lodinpain);
                }
            }
            canvas.restore();
        }
    }
    /**
     * Called from each timer tick on the looper thread; the value is the tick count.
     */
    public void insTimer(int isrote ){
       this.isrote=isrote;
        invalidate();
    }
    private void Whitcanve(){
        mochu=true;
        invalidate();
    }
    public void setType(int type) {
        this.type = type;
        invalidate();
    }
    private void insTimers() {
      // A second call while an article timer runs only logs and starts nothing.
      if(!isArtice){
          // A video run still going is stopped first; its progress stays in Thevideo.
          if (isvideo) {
              Stoptimer();
          }
          Isroate =true;
          istime=0;
          isArtice =true;
          timer = new Timer();
          // 开启定时器,每隔65毫秒刷新一次
          Handler mHandler = new Handler(looper) {
              @Override
              public void handleMessage(Message msg) {
                  if (msg.what == 1) {
                      istime++;
                      // Ticks 1 to 90 draw the quarter; tick 91 ends it, about 91 × 65 ms ≈ 5.9 s
                      // after start.
                      if (istime == 91) {
                          timer.cancel();
                          isArtice =false;
                          istime=0;
                          // Only the fourth finished quarter completes the ring: callback first,
                          // then the count returns to 0.
                          if (PublisUtils.Thearticle==4){
                              if (progresstoComplete!=null){
                                  progresstoComplete.Update();
                              }
                              PublisUtils.Thearticle=0;
                          }
                      }else{
                          // If the count was reset to 0 mid-run, the tick count restarts and the
                          // white-dot frame is shown.
                          if (PublisUtils.Thearticle==0) {
                              Whitcanve();
                              istime=0;
                          }
                          insTimer(istime);
                      }
                  }
                  super.handleMessage(msg);
              }
          };
          TimerTask task = new TimerTask() {
              @Override
              public void run() {
                  Message message = new Message();
                  message.what = 1;
                  mHandler.sendMessage(message);
              }
          };
          // First tick after 2 ms, then every 65 ms.
          timer.schedule(task, 2, 65);
      }else {
          Log.e("CoinLoading", "insTimers:不允许调用多次 ");
      }
    }
    public void isAnim(int types) {
        // One ring animation at a time: an article quarter still running is stopped before a
        // video run starts, as a pause stops it (type is still 1 here).
        if (types != 1 && isArtice) {
            Stoptimer();
        }
        type = types;
        switch (types) {
            case 1:
                istems = 1;
                // With a stored start time, a new quarter starts only when getTime has moved on by
                // more than 6; a parse failure is swallowed and starts nothing.
                if (null != PublisUtils.ArticleMethodsTime && !PublisUtils.ArticleMethodsTime.equals("")) {
                    try {
                        if (Integer.parseInt(AppUtils.getTime()) - Integer.parseInt(PublisUtils.ArticleMethodsTime) > 6) {
                            System.out.println(PublisUtils.Thearticle + "次数");
                            insTimers();
                            PublisUtils.ArticleMethodsTime = AppUtils.getTime();
                            // The count is raised even if insTimers declined because a run was
                            // active.
                            PublisUtils.Thearticle++;
                            blirote=true;
                        }
                    } catch (Exception e) {

                    }
                }else{
                    insTimers();
                    PublisUtils.ArticleMethodsTime = AppUtils.getTime();
                    PublisUtils.Thearticle++;
                    blirote=true;
                }
                break;
            case 2:
                // A finished ring (361) restarts from empty; a partial one resumes from its stored
                // value.
                if(PublisUtils.Thevideo==361){
                   PublisUtils.Thevideo=0;
                }
                // Type 3 writes progress back to Thevideo on each tick. Type 4 only animates. Both
                // cancel their timer at 361.
                type=3;
                blirote=false;
                inOnetime();
            break;
            case 4:
                type=4;
                blirote=false;
                inOnetime();
                break;
        }
    }
    /**
     * Clears the article-run flag so the next draw shows the static ring for the current type.
     */
    public void restorecanves(){
        blirote=false;
        invalidate();
    }
    private void inOnetime() {
        if(!isvideo){
            isvideo=true;
            Isroate =true;
            // Starts from the stored video progress; e.g. Thevideo 200 needs 161 more ticks, about
            // 16.1 s, to reach 361.
            istime=PublisUtils.Thevideo;
            timer = new Timer();
            // 开启定时器,每隔100毫秒刷新一次
            Handler mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        istime++;
                        // Tick 361 ends the run; type 3 stores 361, which isAnim(2) later resets
                        // to 0.
                        if (istime == 361) {
                            isvideo=false;
                            if (type==3){
                                PublisUtils.Thevideo=istime;
                            }
                            timer.cancel();
                            istime=0;
                            if (progresstoComplete!=null){
                                progresstoComplete.Update();
                            }
                         }else{
                            if (type==3){
                                PublisUtils.Thevideo=istime;
                            }
                         insTimer(istime);
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            };
            // First tick after 10 ms, then every 100 ms.
            timer.schedule(task, 10, 100);
        }else{
            Log.e("coin", "inOnetime: 进程不允许调用多次");
        }

    }
    /**
     * Both runs share the one timer field, so this cancels whichever is active and clears both
     * guards.
     */
    public void Stoptimer(){
        if (timer!=null){
            isArtice =false;
            isvideo=false;
            timer.cancel();
            // Only a stopped fourth quarter is rolled back, so the next isAnim(1) raises the count
            // to 4 again and reruns it; quarters 1 to 3 stay counted even if cut short.
            if(type==1){
                if (PublisUtils.Thearticle==4){
                    PublisUtils.Thearticle=3;
                }
            }
        }
    }
}
