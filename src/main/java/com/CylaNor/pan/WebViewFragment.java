/*
 * Shows a web page in a dialog. The caller puts the URL in the arguments under webViewURL,
 * onCreateView loads it into a WebView with JavaScript enabled, and tapping the close image
 * dismisses the dialog.
 */
package com.CylaNor.pan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.CylaNor.R;

public class WebViewFragment extends DialogFragment {
    private WebView webView;
    private String pdf_url = "";
    private ImageView imgClse;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_web_view, container, false);
        webView = view.findViewById(R.id.webView);

        imgClse = view.findViewById(R.id.imgClse);

        webView.getSettings().setJavaScriptEnabled(true);
        // The arguments must already be set before the fragment is shown; PANActivity sets them in
        // showInstruction.
        pdf_url = getArguments().getString("webViewURL" );
        webView.loadUrl(pdf_url);
        imgClse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // The default dialog is kept, and its content comes from the view that onCreateView
        // returns.
        return super.onCreateDialog(savedInstanceState);

    }
}
