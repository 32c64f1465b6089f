package com.elrivio.talkingertugrul;

import android.view.View;

/**
 * No in the exit dialog: closes the dialog and stays on the home screen.
 */
public class ExitNoClickListener implements View.OnClickListener {
    public MainActivity activity;

    public ExitNoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.exitDialog.dismiss();
    }
}
