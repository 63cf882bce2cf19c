package jp.quatenex.dialog.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.util.Timer;

import jp.quatenex.exception.ConfigException;
import jp.quatenex.exception.InitException;
import jp.quatenex.exception.NullCheckException;
import jp.quatenex.async.job.AsyncJob;
import jp.quatenex.async.job.Job;
import jp.quatenex.async.job.JobCallback;
import jp.quatenex.log.Logger;

/**
 * Runs specified job and shows the progressive dialog while working.
 * The job will be executed in background and result can be processed
 * after the dialog killed.
 */
public class DialogTask extends AsyncTask<Object, Object, Boolean>{
    /**
     * Shared with CancelListener.
     */
    static final Logger LOG = new Logger("common");
    
    protected Context context;

    // appended to the failure log
    String message = "";

    Job job;

    // if error happens on background job, here it comes.
    protected Exception error = null;

    // whether user can cancel the job or not
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = false;
    protected boolean dimBehind = true;

    // output dialog
    protected Dialog dialog;

    // if this field is set to be true, then there is no dialog shown, only job executed.
    protected boolean silent;

    // you can assign processes based on job result in onFailure or onSuccess event.
    private JobCallback callback = null;

    private AsyncJob simpleCallback = null;

    Timer timer;

    /**
     * Constructs a new task that set to run on specified context with specified job.
     */
    public DialogTask(Context context, JobCallback job){
        // Rejects a null context or job with NullCheckException.
        NullCheckException.requireNotNull(context);
        NullCheckException.requireNotNull(job);
        this.context = context;
        this.job = job;
        // The same object is both the job and its result callback.
        this.callback = job;
    }

    /**
     * You can prevent user from canceling the job by setting this flag.
     */
    public final void preventCancel(){
        // Call this before execute so it takes effect: it also blocks the back key and arms the
        // timeout timer.
        this.cancelable = false;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return runJob();
    }
    /**
     * Executes the real job.
     */
    private Boolean runJob(){
        boolean result = false;
        try {
            result = job.execute();
        }
        catch (InitException e) {
            this.recordError(e);
        }
        catch (ConfigException e) {
            this.recordError(e);
        }
        catch (IllegalArgumentException e) {
            this.recordError(e);
        }
        catch(Exception e){
            this.recordError(e);
        }
        return result;
    }

    /**
     * Logs Exceptions occurred during runing job.
     */
    private void recordError(Exception e){
        this.error = e;
        LOG.error("errorMeesage : ", e);
    }
    @Override
    protected void onPreExecute() {
        // Silent tasks show no dialog and start no timer.
        if( ! silent){
            this.dialog = createDialog();

            // Present dialog.
            Dialog d = this.dialog;
            d.setCancelable(cancelable);
            d.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if(! dimBehind){
                d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            d.setOnCancelListener(new CancelListener(this));
            try {
                this.dialog.show();
            }
            catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
                this.cancel(true);
            }

            if( ! cancelable){
                // A task that cannot be cancelled is force-cancelled after 6,000,000 ms, which is
                // 100 minutes.
                timer = new Timer();
                timer.schedule(new CancelTimeoutTask(this), 1000L * 100L * 60L);
            }
        }
    }

    protected Dialog createDialog() {
        return new CancellableDialog(this, context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LOG.warn(e);
            }
        }

        if(callback != null) {
            // If the job threw, onFailure is not called; the caller has to inspect error.
            if(result) {
                callback.onSuccess();
                LOG.debug("asyncJob succeeded");

            } else {
                // a failure with a recorded error is not reported to the callback
                if(error == null) {
                    callback.onFailure();
                }
                LOG.debug("asyncJob failed : " + message);
            }

        }

        // The dialog is dismissed a second time in case a callback showed it again; the timer is
        // stopped here.
        if( ! this.silent) {
            if(dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if(timer != null) {
                timer.cancel();
            }
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        if(dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if(callback != null) {
            if(error == null) {
                callback.onFailure();
            }
        }

        if(timer != null){
            timer.cancel();
        }

        super.onCancelled();
    }
}
