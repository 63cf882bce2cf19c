/*
 * Supplies the dialog for a DialogTask, passing the context and JobCallback straight to the base
 * class. createDialog inflates the loading layout, starts a rotation animation on its image and
 * sets the localized progress text. It then wraps the view in a Dialog styled with loading_dialog,
 * marked cancelable and sized to its content.
 */
package com.linecorp.linesnapmovie.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.snapmovie.R;
import jp.quatenex.async.job.JobCallback;
import jp.quatenex.dialog.task.DialogTask;

final class LoadingDialog extends DialogTask {

    final CameraActivity activity;
    LoadingDialog(CameraActivity activity, Context context, JobCallback callback) {
        super(context, callback);
        this.activity = activity;
    }

    @Override
    protected final Dialog createDialog() {
        // The activity itself is the context for inflation, for loading the animation and for the
        // Dialog.
        CameraActivity   context = activity;
        String           message = activity.getText(R.string.common_state_ing).toString();

        View             loadingView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ImageView        loadingImg  = (ImageView) loadingView.findViewById(R.id.loading_img);
        TextView         loadingText = (TextView) loadingView.findViewById(R.id.loading_tip_text);

        Animation        rotation    = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

        // The rotation is started on the image before the view is placed in the dialog.
        loadingImg.startAnimation(rotation);
        loadingText.setText(message);

        Dialog           dialog      = new Dialog(context, R.style.loading_dialog);

        // Cancelable lets the back key close the dialog.
        dialog.setCancelable(true);
        // WRAP_CONTENT in both directions keeps the window only as large as the image and text.
        dialog.setContentView(loadingView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
