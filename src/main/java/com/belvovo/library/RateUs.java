package com.belvovo.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks the user to rate the app; the positive button opens the app's store page.
 */
public class RateUs {

    public static void showRateUs(Context context) {
        new AlertDialog.Builder ( context ).setTitle ( "Rate Us" ).setMessage ( "If you like this app, please rate it on the store." ).setPositiveButton ( "Rate Now" , (dialog , which) -> context.startActivity (
                new Intent ( Intent.ACTION_VIEW , Uri.parse ( "market://details?id=" + context.getPackageName () ) ) ) ).setNegativeButton ( "Later" , null ).create ().show ();
    }
}
