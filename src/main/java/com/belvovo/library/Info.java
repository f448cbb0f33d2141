/*
 * Builds and shows an info dialog with a logo, the app's label and its version name. The
 * constructor keeps the context and creates the logo view once. showInfo then reads the version
 * from the PackageManager, stacks the logo above a text line in a vertical layout, and shows that
 * layout in an AlertDialog.
 */
package com.belvovo.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the app's logo, name and version name in a dialog. The caller sets appLogo's image.
 */
public class Info {

    public final ImageView appLogo;
    private final Context context;

    public Info(Context context) {
        this.context = context;
        // Created with the same context as the dialog, so it can go straight into the layout that
        // showInfo builds.
        appLogo = new ImageView ( context );
    }

    public void showInfo() {
        // If the package lookup throws, the text ends with "Version " and no number, and the
        // dialog still opens.
        String version = "";
        try {
            version = context.getPackageManager ().getPackageInfo ( context.getPackageName () , 0 ).versionName;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace ();
        }
        TextView text = new TextView ( context );
        text.setText ( context.getApplicationInfo ().loadLabel ( context.getPackageManager () ) + "\nVersion " + version );
        LinearLayout layout = new LinearLayout ( context );
        layout.setOrientation ( LinearLayout.VERTICAL );
        // Pixel padding on the left, top and right only.
        layout.setPadding ( 48 , 48 , 48 , 0 );
        layout.addView ( appLogo );
        layout.addView ( text );
        // A null listener means OK only dismisses the dialog.
        new AlertDialog.Builder ( context ).setTitle ( "Info" ).setView ( layout ).setPositiveButton ( "OK" , null ).create ().show ();
    }
}
