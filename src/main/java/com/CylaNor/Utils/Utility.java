/*
 * Builds alert dialogs on an activity and passes button taps back to a listener. The bill dialog
 * shows a fetched bill and hands its amount on when Pay is tapped. The alert dialog shows one
 * message with a single button. The bill dialog reads the field set by
 * setDialogInterfaceClickListner only when Pay is tapped, so the listener may be set after the
 * dialog is shown.
 */
package com.CylaNor.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    private Context context;
    /**
     * Used only by the bill dialog's Pay button; while it is null, Pay just closes the dialog.
     */
    private DialoInterfaceClickListner dialoInterfaceClickListner;

    public Utility(Context context) {
        this.context = context;
    }

    public void setDialogInterfaceClickListner(DialoInterfaceClickListner listner) {
        this.dialoInterfaceClickListner = listner;
    }

    /**
     * Shows a bill from the bill fetch service ({"status":"SUCCESS", customername, billnumber,
     * billdate, duedate, billamount} or {"status":"FAILED", message}); "Pay" hands the bill amount
     * to the listener.
     */
    public void dialog_bill_fetchDetail(JSONObject bill, Activity activity) throws JSONException {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Any status other than SUCCESS, compared without case, shows the reply's message with an
        // OK button instead. A missing status never matches.
        if (!bill.optString("status").equalsIgnoreCase("SUCCESS")) {
            builder.setTitle("Bill Fetch").setMessage(bill.optString("message")).setPositiveButton("OK", null).show();
            return;
        }
        // getString throws JSONException when billamount is absent, and the method passes it to
        // its caller. The other fields fall back through optString.
        final String amount = bill.getString("billamount");
        String detail = "Customer Name: " + bill.optString("customername")
                + "\nBill Number: " + bill.optString("billnumber")
                + "\nBill Date: " + bill.optString("billdate")
                + "\nDue Date: " + bill.optString("duedate")
                + "\nBill Amount: " + amount;
        builder.setTitle("Bill Details").setMessage(detail)
                .setPositiveButton("Pay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialoInterfaceClickListner != null) {
                            dialoInterfaceClickListner.onclick(true, amount);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void showDialogAlert(Activity activity, String title, String message, String button, final DialoInterfaceClickListner listner) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This listener is called without a null check, so callers must pass one.
                        // The dialog can't be cancelled, so this button is the only way to close
                        // it.
                        listner.onclick(true, "");
                    }
                })
                .show();
    }
}
