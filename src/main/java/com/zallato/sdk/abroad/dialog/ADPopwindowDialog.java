/*
 * Shows a pop-up advert with a title and a banner image taken from a ZallaToAdPopBean, and records
 * its display and closing through AdDao, keyed by the bean's id. show() raises a per-ad pop count
 * in AdDao and queues a Handler message that calls dismiss() after ten seconds. dismiss() removes
 * that message so the timer cannot fire on a closed dialog. Tapping the banner dismisses the
 * dialog and opens H5WebViewActivity on the bean's URL. The static canShow() is a separate daily
 * gate, stored in shared preferences per current user name, for callers to check before building
 * the dialog.
 */
package com.zallato.sdk.abroad.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallato.sdk.abroad.Consts;
import com.zallato.sdk.abroad.H5WebViewActivity;
import com.zallato.sdk.abroad.bean.ZallaToAdPopBean;
import com.zallato.sdk.abroad.utils.AdDao;
import com.zallato.sdk.abroad.utils.ImageLoaderFactory;
import com.zallato.sdk.abroad.utils.ResourceUtils;
import com.zallato.sdk.abroad.utils.TimerUtils;
import com.zallato.sdk.abroad.utils.Utils;

/**
 * 广告弹窗
 */
public class ADPopwindowDialog extends BaseDialog {

    private TextView     mTitle;
    private ImageView    mBanner;
    private ImageButton  mClose;
    /**
     * Read both by the close button and by every dismiss(); when checked, 5 and 1 are passed to
     * AdDao.updateStatus for this ad.
     */
    CheckBox   mCheckbox;
    ZallaToAdPopBean mBean;

    public ADPopwindowDialog(Context context, ZallaToAdPopBean bean) {
        super(context);
        this.mBean = bean;
        // mAdDao must be set before either listener or show() runs, because all of them use it.
        mAdDao = new AdDao(context);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_adpop"));
        mImageLoader = ImageLoaderFactory.getImageLoader(getContext());
        mTitle    = (TextView)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_title"));
        mBanner   = (ImageView)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_banner"));
        mBanner.setClickable(true);
        mBanner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Records the tap through AdDao before closing. The intent is then built from
                // mBean, which is still set after dismiss().
                mAdDao.updateStatus(mBean.id, 5, 1);
                dismiss();
                Intent intent = new Intent(mContext,H5WebViewActivity.class);
                intent.putExtra("url", mBean.getUrl());
                intent.putExtra("params", "?");
                intent.putExtra("url_type", 5);
                intent.putExtra("title", mBean.title);
                // NEW_TASK is required because mContext need not be an Activity, and starting an
                // activity from a non-Activity context needs this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        mCheckbox = (CheckBox)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_checkbox"));
        mClose    = (ImageButton)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_close"));

        mTitle.setText(mBean.getTitle());
        // The loading, empty-URI and failure cases all show the same default banner. Caching in
        // memory and on disk lets repeat pops skip refetching the image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResourceUtils.getDrawableId(context,"pj_image_defaultbanner"))
                .showImageForEmptyUri(ResourceUtils.getDrawableId(context,"pj_image_defaultbanner"))
                .showImageOnFail(ResourceUtils.getDrawableId(context,"pj_image_defaultbanner"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(mBean.getTitleIcon(), mBanner, options);

        // 关闭按钮
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // dismiss() runs this same checked test itself. Closing with the box unchecked
                // only dismisses, and the timer is still cleared there.
                if (mCheckbox.isChecked()) {
                    mAdDao.updateStatus(mBean.id, 5, 1);
                }
                dismiss();
            }
        });
    }

    // 每个用户每天最多弹3次，记录格式为 "次数_日期"
    public static boolean canShow(Context context){
        // The key is the current user name plus "_popup", and the value is "count_date", so each
        // user has an independent daily count.
        String popRecord = Utils.get4Sp(context, Consts.CUR_USERNAME + "_popup");
        if (!TextUtils.isEmpty(popRecord)) {
            String[] parts = popRecord.split("_");
            // parts[1] is the date saved by an earlier call; a record from another day restarts
            // the count.
            String timeDate = parts[1];
            if (TimerUtils.getToday().equals(timeDate)) {
                int count = Integer.parseInt(parts[0]);
                // Example: a stored "3_<today>" returns false and is left unchanged, while
                // "2_<today>" is rewritten as "3_<today>" and returns true. The count therefore
                // rises when the check passes, not when the dialog is shown.
                if(count>=3){
                    return false;
                }else{
                    Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup", ++count + "_" + TimerUtils.getToday());
                    return true;
                }
            }else{
                // A record from an earlier day is replaced with a count of 1 for today.
                Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup","1_" + TimerUtils.getToday());
                return true;
            }
        }else{
            // No record yet for this user, so today's count starts at 1.
            Utils.put2Sp(context, Consts.CUR_USERNAME + "_popup","1_" + TimerUtils.getToday());
            return true;
        }
    }

    @Override public void dismiss() {
        if (mCheckbox.isChecked()) {
            mAdDao.updateStatus(mBean.id, 5, 1);
        }
        // Removing every pending message stops the ten-second auto-close from calling dismiss()
        // again after a manual close.
        mHandler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog. Any
     * message it receives just closes the dialog.
     */
    private Handler mHandler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
        }
    };
    AdDao mAdDao;
    private ImageLoader mImageLoader;

    @Override public void show() {
        super.show();
        // Adds one for this display and stores the new count. The third argument becomes 1 once
        // the count reaches 5. Example: a stored 3 becomes 4 and is saved with 0, while a stored 4
        // becomes 5 and is saved with 1.
        int popCount = mAdDao.queryPopCount(mBean.id);
        ++popCount;
        if(popCount<5) {
            mAdDao.updateStatus(mBean.id, popCount, 0);
        }else{
            mAdDao.updateStatus(mBean.id, popCount, 1);
        }
        // 10秒后自动关闭
        mHandler.sendEmptyMessageDelayed(100, 10000);
    }
}
