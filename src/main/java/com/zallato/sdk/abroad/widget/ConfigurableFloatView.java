package com.zallato.sdk.abroad.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.H5WebViewActivity;
import com.zallato.sdk.abroad.bean.ZallaToConfigurationBean;
import com.zallato.sdk.abroad.http.response.ConfigurationResponse;
import com.zallato.sdk.abroad.utils.AppCacheUtils;
import com.zallato.sdk.abroad.utils.NoticeDao;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.ZallaToLogger;
import com.zallato.sdk.abroad.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ConfigurableFloatView extends FrameLayout implements View.OnTouchListener {

    final Handler mTimerHandler = new FloatHandler(this);

    WindowManager.LayoutParams mWmParams;
    WindowManager mWindowManager;
    ImageView mRedPoint;

    ImageView mIvFloatLogo;
    ImageView mIvFloatLoader;
    private FrameLayout mFlFloatLogo;
    LinearLayout mLlFloatMenu;
    boolean mCanHide;
    private float mTouchStartX;
    private float mTouchStartY;

    static class FloatHandler extends Handler {

        private final WeakReference<ConfigurableFloatView> mFloat;

        FloatHandler(ConfigurableFloatView floatView) {
            mFloat = new WeakReference<>(floatView);
        }

        @Override
        public void handleMessage(Message msg) {
            ConfigurableFloatView floatView = mFloat.get();
            if (floatView != null) {
                if (msg.what == floatView.HANDLER_TYPE_HIDE_LOGO) {
                    floatView.mRedPoint.setVisibility(View.GONE);
                    if (floatView.mCanHide) {
                        floatView.mCanHide = false;
                        if (floatView.mIsRight) {
                            floatView.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatView.mContext, "pj_image_float_right"));
                        } else {
                            floatView.mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(floatView.mContext, "pj_image_float_left"));
                        }
                        floatView.mWindowManager.updateViewLayout(floatView, floatView.mWmParams);
                        floatView.refreshFloatMenu(floatView.mIsRight);
                        floatView.mLlFloatMenu.setVisibility(View.GONE);
                    }
                } else if (msg.what == floatView.HANDLER_TYPE_CANCEL_ANIM) {
                    floatView.mIvFloatLoader.clearAnimation();
                    floatView.mIvFloatLoader.setVisibility(View.GONE);
                    floatView.mShowLoader = false;
                }
                super.handleMessage(msg);
            }
        }
    }

    private final int HANDLER_TYPE_HIDE_LOGO = 0x64;
    private final int HANDLER_TYPE_CANCEL_ANIM = 0x65;
    private FloatItemView mFirstItem;
    private FloatItemView mLastItem;
    NoticeDao mNoticeDao;
    Context mContext;
    boolean mIsRight;
    boolean mDragging;
    boolean mShowLoader = true;

    private Timer mTimer;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mStatus = 0;
    private TimerTask mTimerTask;
    private ArrayList<String> mItemIds;


    public ConfigurableFloatView(Context context) {
        super(context);
        init(context);
    }

    private View createView(final Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "pj_widget_float_view_new"), null);
        mFlFloatLogo = (FrameLayout) view.findViewById(ResourceUtils.getId(context, "pj_float_view"));
        mRedPoint = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_iv_redpoint"));
        mIvFloatLogo = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_imageView"));
        mIvFloatLoader = (ImageView) view.findViewById(ResourceUtils.getId(context, "pj_float_view_icon_notify"));
        mLlFloatMenu = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "ll_menu"));



        String configText = AppCacheUtils.get(mContext).getString("configuration");
        if (!TextUtils.isEmpty(configText)) {
            ConfigurationResponse bean = new Gson().fromJson(configText, ConfigurationResponse.class);
            ZallaToLogger.getInstance().setTesting(4086, 1, "----》configText ："+configText);
            ZallaToLogger.getInstance().setTesting(4086, 1, "----》getCode ："+bean.getCode());
            ZallaToLogger.getInstance().setTesting(4086, 1, "----》getData ："+bean.getData());
            ZallaToLogger.getInstance().setTesting(4086, 1, "----》getgetMsg ："+bean.getMsg());
            if (bean != null && bean.getData() != null) {

                ArrayList<ZallaToConfigurationBean.Setting> settings = bean.getData().setting;

                ZallaToLogger.getInstance().setTesting(4086, 1, "----》createView_settings.size() ："+(settings == null ? 0 : settings.size()));
                ZallaToLogger.getInstance().setTesting(4086, 1, "----》createView_settings.size() ："+bean.getData().setting);
                if (settings !=null && settings.size()>0) {

                    int length = settings.size();
                    mItemIds = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        final ZallaToConfigurationBean.Setting setting = settings.get(i);
                        mItemIds.add(setting.id);
                        final FloatItemView itemView = new FloatItemView(getContext(), setting.iconUrl, setting.name, setting.id);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Utils.closeAllPjActivity();
                                mNoticeDao.updateStatus(Consts.CUR_USERNAME, itemView.mId);
                                itemView.showRedpoint(false);
                                showRedPoint();

                                Message message = mTimerHandler.obtainMessage();
                                message.what = HANDLER_TYPE_HIDE_LOGO;
                                mTimerHandler.sendMessage(message);

                                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                                intent.putExtra("url", setting.url);
                                intent.putExtra("params", "?");
                                intent.putExtra("url_type", 5);
                                intent.putExtra("title", setting.name);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                        mLlFloatMenu.addView(itemView);
                        if (i == 0) {
                            mFirstItem = itemView;
                        }
                        if (i == length - 1) {
                            mLastItem = itemView;
                        }
                    }
                }
            }
        }

        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDragging) {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(GONE);
                    } else {
                        mLlFloatMenu.setVisibility(VISIBLE);
                        int childCount = mLlFloatMenu.getChildCount();
                        for (int index = 0; index < childCount; index++) {
                            FloatItemView child = (FloatItemView) mLlFloatMenu.getChildAt(index);
                            if (mNoticeDao.query(Consts.CUR_USERNAME, child.mId) > 0) {
                                child.showRedpoint(true);
                            } else {
                                child.showRedpoint(false);
                            }
                        }
                    }
                }
            }
        });

        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return view;
    }

    private void init(Context context) {
        mContext = context;
        mNoticeDao = new NoticeDao(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = Utils.getScreenSize(getContext());
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = point.x;
        mScreenHeight = point.y;

        mWmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        mTimer = new Timer();

        hide();
    }

    final void refreshFloatMenu(boolean isRight) {

        if (isRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(params);

            int smallMarginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
            int bigMarginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            if (mFirstItem != null) {
                LinearLayout.LayoutParams paramsll = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
                paramsll.leftMargin = smallMarginInPixels;
                mFirstItem.setLayoutParams(paramsll);
                paramsll = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
                paramsll.rightMargin = bigMarginInPixels;
                mLastItem.setLayoutParams(paramsll);
            }
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            params = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params);

            int smallMarginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
            int bigMarginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            if (mFirstItem != null) {
                LinearLayout.LayoutParams paramsll = (LinearLayout.LayoutParams) mFirstItem.getLayoutParams();
                paramsll.leftMargin = bigMarginInPixels;
                mFirstItem.setLayoutParams(paramsll);

                paramsll = (LinearLayout.LayoutParams) mLastItem.getLayoutParams();
                paramsll.rightMargin = smallMarginInPixels;
                mLastItem.setLayoutParams(paramsll);
            }
        }
    }

    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 6000, 3000);
            mStatus = 0;
        }
    }

    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception ignored) {

        }
    }

    public void hide() {
        setVisibility(GONE);
        showRedPoint();
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        mStatus = 0;
        removeTimerTask();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int left = mWmParams.x;
        int top = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = top;
                } else {
                    mWmParams.x = left;
                    mWmParams.y = top;
                }
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = top;
                } else {
                    mWmParams.x = left;
                    mWmParams.y = top;
                }
                break;
            }
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        removeTimerTask();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                mWmParams.alpha = 1f;
                mStatus = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = event.getX();
                float dy = event.getY();
                if (Math.abs(mTouchStartX - dx) > 3 || Math.abs(mTouchStartY - dy) > 3) {
                    mDragging = true;
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                mStatus = 1;
                showRedPoint();
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                break;
        }
        return false;
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            showRedPoint();
            ZallaToLogger.getInstance().setTesting(4086, 2, "-------------来到显示方法--------------");
            if (mShowLoader) {
                ZallaToLogger.getInstance().setTesting(4086, 2, "-------------真正显示悬浮窗--------------");
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "pj_image_float_logo"));
                mStatus = 1;
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);

                timerForHide();
                mShowLoader = false;

                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtils.getAnimId(mContext, "pj_loading_anim"));
                LinearInterpolator interpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(interpolator);
                mIvFloatLoader.startAnimation(rotateAnimation);
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500);
            }
        }
    }

    public void showRedPoint() {
        try {
            if (mRedPoint != null) {
                int count = 0;
                for (int i = 0; i < mItemIds.size(); i++) {
                    ZallaToLogger.getInstance().setTesting(4086, 2, "----》showRedPoint_x ："+i);
                    ZallaToLogger.getInstance().setTesting(4086, 2, "----》showRedPoint_mItemIds.get(x) ："+mItemIds.get(i));
                    count += mNoticeDao.query(Consts.CUR_USERNAME, mItemIds.get(i));
                }
                if (count > 0 && mStatus == 1) {
                    mRedPoint.setVisibility(View.VISIBLE);
                } else {
                    mRedPoint.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ZallaToLogger.getInstance().e("----》showRedPoint()发生异常 ："+e.getMessage());
            ZallaToLogger.getInstance().setTesting(4086, 2, "----》showRedPoint()发生异常 ："+e.getMessage());
        }
    }
}
