package com.zallato.sdk.abroad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.sdk.abroad.utils.ResourceUtils;

/**
 * The exit prompt is drawn in a separate AlertDialog built here; this Dialog itself is never shown
 * and only forwards dismiss().
 */
public class GameExitDialog extends Dialog{

    private AlertDialog mGameExitDialog;
    private Button btn_sure;
    private Button btn_cancel;
    private Activity context;
    private int widthpx = 0;
    private int heightpx = 0;

    /**
     * Needs an Activity because screen size is read through its WindowManager.
     */
    public GameExitDialog(Activity context){
        super(context);

        this.context = context;

        //动态显示对话框大小
        Configuration cf = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation ; //获取屏幕方向

        //横屏
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape: half the screen each way, rounded, e.g. 1920x1080 gives 960x540.
            widthpx = (int) ((getScreenWidth_px(this.context)*0.5)+0.5);
            heightpx =  (int) ((getScreenHeight_px(this.context)*0.5)+0.5);
        }
        //竖屏
        else{
            // Portrait: 80% of width and 40% of height, e.g. 1080x1920 gives 864x768.
            widthpx = (int) ((getScreenWidth_px(this.context)*0.8)+0.5);
            heightpx = (int) ((getScreenHeight_px(this.context)*0.4)+0.5);
        }

        mGameExitDialog = new AlertDialog.Builder(context).create();
        // show() must come before setContentView on the window, and it runs inside the
        // constructor, so the dialog is visible as soon as it is built.
        mGameExitDialog.show();
        mGameExitDialog.getWindow().setContentView(createContentViews(this.context));
    }

    public View createContentViews(final Activity context) {

        //初始化背景
        RelativeLayout relativeLayout_0 = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_relativeLayout_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout_0.setBackgroundColor(Color.parseColor("#00000000"));
        relativeLayout_0.setLayoutParams(params_relativeLayout_0);

        //布局 relativelayout 1
        RelativeLayout relativeLayout_1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_relativeLayout_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout_1.setBackgroundColor(Color.parseColor("#00000000"));  //布局
        relativeLayout_1.setLayoutParams(params_relativeLayout_1);

        //布局 relativelayout 2
        RelativeLayout relativeLayout_2 = new RelativeLayout(context);
        // The visible panel uses the computed widthpx x heightpx and is centred; the outer layers
        // are transparent.
        RelativeLayout.LayoutParams params_relativeLayout_2 = new RelativeLayout.LayoutParams(widthpx, heightpx);
        params_relativeLayout_2.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params_relativeLayout_2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        relativeLayout_2.setBackgroundColor(Color.parseColor("#FFFAFA"));  //布局
        relativeLayout_2.setLayoutParams(params_relativeLayout_2);


        RelativeLayout.LayoutParams params_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_0.topMargin = 20;
        params_0.leftMargin = 20;
        //窗口标题
        TextView textView_0 = new TextView(context);
        // Fixed ids let the RelativeLayout BELOW rule find the title; they must stay unique within
        // this layout.
        textView_0.setId(489);
        textView_0.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_title")));
        textView_0.setTextSize(21f);
        textView_0.setTextColor(Color.GRAY);
        textView_0.setLayoutParams(params_0);


        // 1 px high line under the title.
        RelativeLayout.LayoutParams params_0_0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
        params_0_0.topMargin = 20;
        params_0_0.addRule(RelativeLayout.BELOW,textView_0.getId());
        //view 分割线
        View view_0 = new View(context);
        view_0.setId(189);
        view_0.setBackgroundColor(Color.GRAY);
        view_0.setLayoutParams(params_0_0);


        RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_1.topMargin = 35;
        params_1.bottomMargin = 30;
        // CENTER_IN_PARENT centres the message in the panel regardless of the title above.
        params_1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        //窗口内容
        TextView textView_1 = new TextView(context);
        textView_1.setId(589);
        textView_1.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_message")));
        textView_1.setTextSize(18f);
        textView_1.setTextColor(Color.GRAY);
        textView_1.setLayoutParams(params_1);

        //按钮创建
        LinearLayout linearLayout = new LinearLayout(context);
        // Button row is pinned to the panel bottom.
        RelativeLayout.LayoutParams params_linearLayout = new RelativeLayout.LayoutParams(widthpx, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_linearLayout.topMargin = 10;
        params_linearLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout.setLayoutParams(params_linearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);


        // Both buttons share these params; weight 1 with the given base width makes them split the
        // row equally.
        LinearLayout.LayoutParams params_3 = new LinearLayout.LayoutParams(widthpx, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_3.weight = 1;
        params_3.setMargins(20,0,20,30);

        //按钮 确定
        btn_sure = new Button(context);
        btn_sure.setId(920722);
        btn_sure.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_yes")));
        btn_sure.setTextSize(18f);
        btn_sure.setTextColor(Color.WHITE);
        btn_sure.setGravity(Gravity.CENTER);
        btn_sure.setBackgroundColor(Color.parseColor("#6BABF7"));
        btn_sure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Darkens the button while pressed and restores it on release; returning false
                // lets the click still fire.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(Color.parseColor("#5E9AE2"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    v.setBackgroundColor(Color.parseColor("#6BABF7"));
                }
                // A cancelled touch (ACTION_CANCEL) leaves the pressed colour in place.
                return false;
            }
        });
        btn_sure.setLayoutParams(params_3);

        //按钮 取消
        btn_cancel = new Button(context);
        btn_cancel.setId(920723);
        btn_cancel.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_no")));
        btn_cancel.setTextSize(18f);
        btn_cancel.setTextColor(Color.WHITE);
        btn_cancel.setBackgroundColor(Color.parseColor("#CCCCCC"));
        btn_cancel.setGravity(Gravity.CENTER);
        btn_cancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(Color.parseColor("#B5B5B5"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                }
                return false;
            }
        });
        btn_cancel.setLayoutParams(params_3);

        linearLayout.addView(btn_sure);
        linearLayout.addView(btn_cancel);

        //添加到容器
        relativeLayout_2.addView(textView_0);
        relativeLayout_2.addView(view_0);
        relativeLayout_2.addView(textView_1);
        relativeLayout_2.addView(linearLayout);

        relativeLayout_1.addView(relativeLayout_2);

        relativeLayout_0.addView(relativeLayout_1);

        return relativeLayout_0;
    }

    /**
     * Closes only the inner AlertDialog; super.dismiss() is not called since this Dialog was never
     * shown.
     */
    @Override
    public void dismiss() {
        if (null != mGameExitDialog) {
            mGameExitDialog.dismiss();
        }
    }

    public int getScreenHeight_px(Activity context){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getScreenWidth_px(Activity context){
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * The buttons exist after construction, so the listener attaches whenever it is called after
     * the constructor.
     */
    public  void setNegativeOnClickListener(View.OnClickListener listener){
        // 设置取消
        if(null != mGameExitDialog && null != btn_cancel){
            btn_cancel.setOnClickListener(listener);
        }
    }

    public void setPositiveOnClickListener(View.OnClickListener listener){
        // 设置确定
        if(null != mGameExitDialog && null != btn_sure){
            btn_sure.setOnClickListener(listener);
        }
    }
}
