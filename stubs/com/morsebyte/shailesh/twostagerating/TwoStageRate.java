/*
 * Stand-in for the two-stage rating prompt library, which no registry here serves. It counts its
 * calls, and from the third on, until the user answers, asks first whether the user likes the app,
 * then, on yes, for a rating on the app's store page. Any answer ends the asking.
 */
package com.morsebyte.shailesh.twostagerating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class TwoStageRate {
    /**
     * The threshold is fixed at three calls of showIfMeetsConditions and nothing else is checked.
     * The public library instead lets its conditions, such as install days and launch times, be
     * set through chained setters.
     */
    private static final int CALLS_BEFORE_ASKING = 3;
    private final Context context;
    private final SharedPreferences prefs;

    private TwoStageRate(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("two_stage_rate", Context.MODE_PRIVATE);
    }

    public static TwoStageRate with(Context context) {
        return new TwoStageRate(context);
    }

    public void showIfMeetsConditions() {
        if (prefs.getBoolean("answered", false)) {
            return;
        }
        int calls = prefs.getInt("calls", 0) + 1;
        prefs.edit().putInt("calls", calls).apply();
        if (calls >= CALLS_BEFORE_ASKING) {
            new AlertDialog.Builder(context)
                    .setMessage("Do you like this app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answered();
                            askForRating();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            answered();
                        }
                    })
                    .show();
        }
    }

    private void askForRating() {
        new AlertDialog.Builder(context)
                .setMessage("Would you rate it on the store?")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton("Not now", null)
                .show();
    }

    private void answered() {
        prefs.edit().putBoolean("answered", true).apply();
    }
}
