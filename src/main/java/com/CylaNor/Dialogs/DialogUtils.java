/*
 * Builds a spinner dialog for the given message, styled with the app theme and custom drawable,
 * full width and untitled; the caller shows it and must dismiss it.
 */
package com.CylaNor.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.CylaNor.R;

@SuppressWarnings("deprecation")
public class DialogUtils {

    public static ProgressDialog progressDialog(Context context, String message){

        ProgressDialog pDialog = new ProgressDialog(context, R.style.MyTheme);
        pDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custome_progress_dialog));
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back button and taps outside do not close it, so only the caller can dismiss it.
        pDialog.setCancelable(false);

        return pDialog;

    }
}
