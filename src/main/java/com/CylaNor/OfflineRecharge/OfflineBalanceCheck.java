/*
 * Shows the last known balance and asks for a new one by SMS. The button first makes sure
 * RECEIVE_SMS is granted, then opens the messaging app addressed to AppController.sendMsg with
 * AppController.longcode followed by CB as the body. The shown text is re-read from
 * AppController.msg on creation and on every resume, so a value stored while the fragment was
 * paused appears when the user comes back.
 */
package com.CylaNor.OfflineRecharge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;

public class OfflineBalanceCheck extends Fragment {

    private Button btnBalCheck;
    private TextView balanceAmt;
    /**
     * Request code matched in onRequestPermissionsResult; this is the only request the fragment
     * makes.
     */
    private static final int PERMISSIONS_REQUEST_RECEIVE_SMS = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.balance_check_layout, container, false);
        btnBalCheck = (Button) rootView.findViewById(R.id.checkBalance);
        balanceAmt = (TextView) rootView.findViewById(R.id.balanceAmount);
        // Shows the last balance reply that SmsReceiver kept in AppController.msg (null before the
        // first one).
        balanceAmt.setText(AppController.msg);
        btnBalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is read by SmsReceiver, so RECEIVE_SMS is asked for first; the check is
                // sent once the user has answered.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSIONS_REQUEST_RECEIVE_SMS);
                    return;
                }
                String msg = AppController.longcode + " CB";
                sendMessage(AppController.sendMsg, msg);
            }
        });
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Sends the check once the request returns, without reading grantResults.
        if (requestCode == PERMISSIONS_REQUEST_RECEIVE_SMS) {
            sendMessage(AppController.sendMsg, AppController.longcode + " CB");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a reply stored while the messaging app was in front.
        balanceAmt.setText(AppController.msg);
    }
    public void sendMessage(String no, String msg) {
        // ACTION_SENDTO with an smsto: URI opens an SMS app with recipient and body prefilled; the
        // user still sends it, and startActivity throws ActivityNotFoundException if no app
        // handles it.
        Uri uri = Uri.parse("smsto:" + no);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        startActivity(it);
    }
}
