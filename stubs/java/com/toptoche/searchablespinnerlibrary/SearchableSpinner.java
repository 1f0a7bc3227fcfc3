// Stand-in for the SearchableSpinner library (not served by any registry here): a plain Spinner
// whose pick list opens as a dialog with the given title. The platform dialog closes on a pick,
// so it needs no positive button: setPositiveButton only takes the call.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context, MODE_DIALOG);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    public void setPositiveButton(String label) {
    }
}
