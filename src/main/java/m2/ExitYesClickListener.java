package m2;

import android.view.View;

import com.elrivio.talkingertugrul.MainActivity;

/**
 * Yes in the exit dialog: closes the dialog and the app.
 */
public class ExitYesClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ExitYesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
