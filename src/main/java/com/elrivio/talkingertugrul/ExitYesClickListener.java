package com.elrivio.talkingertugrul;

import android.view.View;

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
