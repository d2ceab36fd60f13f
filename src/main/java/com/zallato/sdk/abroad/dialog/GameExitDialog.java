/*
 * Builds an exit confirmation panel entirely in code, sized from the screen and its orientation,
 * and displays it inside a separate AlertDialog that the constructor creates and shows at once.
 * widthpx and heightpx are computed first because createContentViews uses them for the panel and
 * button sizes. Callers attach actions afterwards through setPositiveOnClickListener and
 * setNegativeOnClickListener, which reach the buttons created by createContentViews. dismiss()
 * closes the inner AlertDialog rather than this Dialog.
 */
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

public class GameExitDialog extends Dialog{

    private AlertDialog mGameExitDialog;
    private Button btn_sure;
    private Button btn_cancel;
    /**
     * Kept as an Activity because screen metrics are read through its WindowManager.
     */
    private Activity context;
    /**
     * Panel size in pixels, set in the constructor before the content views are built; it is zero
     * only until then.
     */
    private int widthpx = 0;
    private int heightpx = 0;

    public GameExitDialog(Activity context){
        super(context);

        this.context = context;

        //动态显示对话框大小
        Configuration config = context.getResources().getConfiguration(); //获取设置的配置信息
        int orientation = config.orientation ; //获取屏幕方向

        //横屏
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Landscape uses half of each screen dimension, rounded by adding 0.5 before
            // truncating. Example: a 1920x1080 screen gives a 960x540 panel.
            widthpx = (int) ((getScreenWidth_px(this.context)*0.5)+0.5);
            heightpx =  (int) ((getScreenHeight_px(this.context)*0.5)+0.5);
        }
        //竖屏
        else{
            // Portrait uses 80% of the width and 40% of the height. Example: a 1080x1920 screen
            // gives 864 wide and 768 high.
            widthpx = (int) ((getScreenWidth_px(this.context)*0.8)+0.5);
            heightpx = (int) ((getScreenHeight_px(this.context)*0.4)+0.5);
        }

        mGameExitDialog = new AlertDialog.Builder(context).create();
        // The custom view is set after show() because an AlertDialog installs its own layout when
        // first shown, and that would overwrite a view set earlier.
        mGameExitDialog.show();
        mGameExitDialog.getWindow().setContentView(createContentViews(this.context));
    }

    /**
     * Builds the tree root, then overlay, then panel. The panel holds the title, divider, message
     * and a bottom button row. It also assigns btn_sure and btn_cancel, which the listener setters
     * depend on.
     */
    public View createContentViews(final Activity context) {

        //初始化背景
        RelativeLayout rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.setLayoutParams(rootParams);

        //布局 relativelayout 1
        RelativeLayout overlayLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setBackgroundColor(Color.TRANSPARENT);  //布局
        overlayLayout.setLayoutParams(overlayParams);

        //布局 relativelayout 2
        RelativeLayout panelLayout = new RelativeLayout(context);
        // The panel is the only sized layer, centred both ways inside two full-size transparent
        // layers.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(widthpx, heightpx);
        panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        panelParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        panelLayout.setBackgroundColor(Color.parseColor("#FFFAFA"));  //布局
        panelLayout.setLayoutParams(panelParams);


        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = 20;
        titleParams.leftMargin = 20;
        //窗口标题
        TextView titleView = new TextView(context);
        // Fixed ids let RelativeLayout rules refer to sibling views; the divider is placed below
        // the title through this id.
        titleView.setId(489);
        titleView.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_title")));
        titleView.setTextSize(21f);
        titleView.setTextColor(Color.GRAY);
        titleView.setLayoutParams(titleParams);


        // Height 1 makes the divider a one-pixel line under the title.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 1);
        dividerParams.topMargin = 20;
        dividerParams.addRule(RelativeLayout.BELOW,titleView.getId());
        //view 分割线
        View dividerView = new View(context);
        dividerView.setId(189);
        dividerView.setBackgroundColor(Color.GRAY);
        dividerView.setLayoutParams(dividerParams);


        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = 35;
        messageParams.bottomMargin = 30;
        // The message is centred in the panel on its own and does not depend on the title and
        // divider above it.
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        //窗口内容
        TextView messageView = new TextView(context);
        messageView.setId(589);
        messageView.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_message")));
        messageView.setTextSize(18f);
        messageView.setTextColor(Color.GRAY);
        messageView.setLayoutParams(messageParams);

        //按钮创建
        LinearLayout buttonRow = new LinearLayout(context);
        // The row is as wide as the panel and pinned to its bottom edge.
        RelativeLayout.LayoutParams buttonRowParams = new RelativeLayout.LayoutParams(widthpx, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParams.topMargin = 10;
        buttonRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonRow.setLayoutParams(buttonRowParams);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);


        // Both buttons share this one params object. With equal width and equal weight, each takes
        // the same share of the row after its 20px side margins.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(widthpx, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 1;
        buttonParams.setMargins(20,0,20,30);

        //按钮 确定
        btn_sure = new Button(context);
        btn_sure.setId(920722);
        btn_sure.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_yes")));
        btn_sure.setTextSize(18f);
        btn_sure.setTextColor(Color.WHITE);
        btn_sure.setGravity(Gravity.CENTER);
        btn_sure.setBackgroundColor(Color.parseColor("#6BABF7"));
        // Only swaps the background for a pressed look. Returning false lets the event continue to
        // the click listener set later.
        btn_sure.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(Color.parseColor("#5E9AE2"));
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    v.setBackgroundColor(Color.parseColor("#6BABF7"));
                }
                return false;
            }
        });
        btn_sure.setLayoutParams(buttonParams);

        //按钮 取消
        btn_cancel = new Button(context);
        btn_cancel.setId(920723);
        btn_cancel.setText(context.getResources().getString(ResourceUtils.getStringId(context, "zallato_GameExitDialog_no")));
        btn_cancel.setTextSize(18f);
        btn_cancel.setTextColor(Color.WHITE);
        btn_cancel.setBackgroundColor(Color.parseColor("#CCCCCC"));
        btn_cancel.setGravity(Gravity.CENTER);
        // Same pressed-colour swap as the confirm button, in grey shades, and it also returns
        // false so clicks still arrive.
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
        btn_cancel.setLayoutParams(buttonParams);

        // The order of addView puts confirm on the left and cancel on the right.
        buttonRow.addView(btn_sure);
        buttonRow.addView(btn_cancel);

        //添加到容器
        panelLayout.addView(titleView);
        panelLayout.addView(dividerView);
        panelLayout.addView(messageView);
        panelLayout.addView(buttonRow);

        overlayLayout.addView(panelLayout);

        rootLayout.addView(overlayLayout);

        return rootLayout;
    }

    /**
     * Closes the inner AlertDialog, which is the window the user sees; the constructor never shows
     * this Dialog's own window.
     */
    @Override
    public void dismiss() {
        if (null != mGameExitDialog) {
            mGameExitDialog.dismiss();
        }
    }

    /**
     * Reads the default display's metrics in pixels; the height and width follow the current
     * orientation.
     */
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
     * Takes effect only once createContentViews has run, which the constructor ensures. The
     * listener closes nothing by itself, so it must call dismiss() if the dialog should close.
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
