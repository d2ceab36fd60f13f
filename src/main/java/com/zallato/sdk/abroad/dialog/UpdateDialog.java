/*
 * Builds and shows an update prompt straight from the constructor, so creating the object is all a
 * caller needs to do. The prompt cannot be dismissed without choosing a button. The cancel button
 * closes it, finishes the Activity and ends the process. The update button opens downloadUrl with
 * an ACTION_VIEW intent and leaves the app running.
 */
package com.zallato.sdk.abroad.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zallato.sdk.abroad.utils.ResourceUtils;

public class  UpdateDialog {

    private Activity context;
    private String downloadUrl;

    public UpdateDialog(final Activity context, final String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        String cancel = context.getResources().getString(ResourceUtils.getStringId(context,"zallato_abroad_UpdateDialog_cancel"));
        String update = context.getResources().getString(ResourceUtils.getStringId(context,"zallato_abroad_UpdateDialog_update"));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(ResourceUtils.getStringId(context,"zallato_abroad_UpdateDialog_title")));
        builder.setMessage(context.getResources().getString(ResourceUtils.getStringId(context,"zallato_abroad_UpdateDialog_message")));
        // With cancelable false, the back key and outside taps do not close the prompt; the user
        // must pick one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
                // Finishing the Activity alone would leave the process alive, so the process is
                // also ended with status 0.
                System.exit(0);
            }
        });
        builder.setPositiveButton(update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // downloadUrl must be a URI that some installed app can view, for example a web
                // page a browser opens; startActivity throws if nothing handles it.
                Uri downloadUri = Uri.parse(downloadUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,downloadUri);
                context.startActivity(intent);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
