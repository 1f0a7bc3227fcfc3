/*
 * Builds a DTH recharge request as an SMS. The operator spinner lists operatorName, whose first
 * entry is a placeholder. On tap the card number, operator choice, password length and amount are
 * checked in that order, and the request (DI, the operator code, card number, amount and password)
 * is sent to a fixed number through the messaging app.
 */
package com.CylaNor.OfflineRecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.CylaNor.R;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;

public class OfflineDTH extends Fragment {
    private String amount, dthNo, msg, tpass;
    private TextInputEditText editDthNo;
    private TextInputEditText editTPass;
    private MaterialSpinner operator;
    private Button btn_recharge;
    private TextInputEditText editRechargeAmt;
    String operatorName[] = {"Select Operator", "Airtel", "Dish TV", "reliance Digital",
            "Sun",  "Tata Sky", "Videocon DTH"};
    /**
     * One code per real operator, in the order of operatorName without its first entry, so the two
     * arrays must change together.
     */
    String operCode[] = {"ATD", "DTD", "BTD", "SD", "TSD", "VDD"};
    private ArrayList<String> operatorlist = new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offline_dth_layout, container, false);
        operator = (MaterialSpinner) rootView.findViewById(R.id.operator_name);
        editDthNo = (TextInputEditText) rootView.findViewById(R.id.input_dth_number);
        editTPass = (TextInputEditText) rootView.findViewById(R.id.input_tpass);
        editRechargeAmt = (TextInputEditText) rootView.findViewById(R.id.input_amount);
        btn_recharge = (Button) rootView.findViewById(R.id.dthrecharge);

        // The list is a field that outlives the view, so clearing it stops a second onCreateView
        // from showing each operator twice.
        operatorlist.clear();
        Collections.addAll(operatorlist, operatorName);
        operator.setItems(operatorlist);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dthNo = editDthNo.getText().toString().trim();
                amount = editRechargeAmt.getText().toString().trim();
                tpass = editTPass.getText().toString().trim();
                // Position in operatorlist, where 0 is the placeholder.
                int pos = operator.getSelectedIndex();
                if (!validateDthNumber()) {
                } else if (pos == 0) {
                    Toast.makeText(getActivity(), "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (!(tpass.length() == 4)) {
                    Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
                } else if (!validateAmount()) {
                } else {
                    // operCode has no entry for the "Select Operator" placeholder
                    String operatorCode = operCode[pos - 1];
                    // Example: choosing Tata Sky gives pos 5 and operCode[4], TSD, so card 1234,
                    // amount 200 and password 4321 become "DI TSD 1234 200 4321".
                    msg = "DI " + operatorCode + " " + dthNo + " " + amount + " " + tpass;
                    sendMessage("9000000000", msg);
                }
            }
        });
        return rootView;
    }

    private boolean validateAmount() {
        if (!TextUtils.isEmpty(amount)) {
            return true;
        }
        editRechargeAmt.setError("Amount can't be blank");
        return false;
    }
    private boolean validateDthNumber() {
        // The card number goes through the same phone-number form check as a mobile number.
        if (TextUtils.isEmpty(dthNo) || !PhoneNumberUtils.isGlobalPhoneNumber(dthNo)) {
            editDthNo.setError("Enter Valid DTH Card number");
            return false;
        }
        return true;
    }
    /**
     * Same prefilled SMS intent as the other offline screens; the user still confirms the send in
     * the messaging app.
     */
    public void sendMessage(String no, String msg) {
        Uri uri = Uri.parse("smsto:" + no);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        startActivity(it);
    }
}
