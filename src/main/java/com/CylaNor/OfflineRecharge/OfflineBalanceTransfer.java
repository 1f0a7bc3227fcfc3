/*
 * Builds a balance transfer request as an SMS and hands it to the messaging app. The button reads
 * mobile, amount and transaction password, checks them in that order, and sends
 * AppController.longcode, TF, mobile, amount and password, separated by spaces, to
 * AppController.sendMsg. Tapping the right drawable of the mobile field opens the contact picker;
 * the picked URI is held in contactData across a possible READ_CONTACTS request, and getContact
 * then copies the contact's first phone number, stripped of +91, dashes and spaces, into the
 * field.
 */
package com.CylaNor.OfflineRecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;
import com.CylaNor.Utils.CustomEditText;
import com.CylaNor.Utils.DrawableClickListener;

public class OfflineBalanceTransfer extends Fragment {
    private Button btnBalTransfer;
    private String amount, mobile, tpass;
    private CustomEditText mobileNumber;
    public static final int PICK_CONTACT = 1;
    /**
     * Kept as a field because, when permission must be asked first, getContact runs later from
     * onRequestPermissionsResult and still needs the URI picked earlier.
     */
    private Uri contactData;
    /**
     * Shares the value 1 with PICK_CONTACT without clashing, since one comes back through
     * onActivityResult and the other through onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private TextInputEditText editAmt, editTPass;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offline_bal_transfer, container, false);
        btnBalTransfer = (Button) rootView.findViewById(R.id.balanceTransfer);
        editAmt = (TextInputEditText) rootView.findViewById(R.id.input_amount);
        editTPass = (TextInputEditText) rootView.findViewById(R.id.input_tpass);
        mobileNumber = (CustomEditText) rootView.findViewById(R.id.input_mobile_number);
        btnBalTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileNumber.getText().toString().trim();
                amount = editAmt.getText().toString().trim();
                tpass = editTPass.getText().toString().trim();

                // The empty branches stop here because each validator has already put its error on
                // its own field. Example: mobile 1234567890, amount 100 and password 4321 give the
                // body "<longcode> TF 1234567890 100 4321".
                if (!validateMobile()) {
                } else if (!validateAmount()) {
                } else if (tpass.length() == 4) {

                    String msg = AppController.longcode + " TF " + mobile + " " + amount + " " + tpass;
                    sendMessage(AppController.sendMsg, msg);
                } else {
                    Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mobileNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Intent contactPickerIntent =
                                new Intent(Intent.ACTION_PICK,
                                        ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }

        });

        return rootView;
    }
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(amount)) {
            return true;
        }
        editAmt.setError("Amount can't be blank");
        return false;
    }
    private boolean validateMobile() {
        // Empty input and input that is not in phone-number form both get the same error.
        if (TextUtils.isEmpty(mobile) || !PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
            mobileNumber.setError("Not a Valid Mobile Number");
            return false;
        }
        return true;
    }
    public void sendMessage(String no, String msg) {
        Uri uri = Uri.parse("smsto:" + no);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        startActivity(it);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Backing out of the picker returns RESULT_CANCELED, and then nothing happens.
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            contactData = data.getData();
            // Without READ_CONTACTS the lookup waits for the permission answer; with it, the
            // lookup runs at once.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_CONTACTS},
                        PERMISSIONS_REQUEST_READ_CONTACT);
            } else {
                getContact(contactData);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_CONTACT: {
                // grantResults is empty when the permission request was cancelled
                if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT
                        && grantResults.length > 0
                        && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    getContact(contactData);
                }
            }
        }
    }

    private void getContact(Uri result) {
        Cursor c = getActivity().getContentResolver().query(result, null, null, null, null);
        // An empty cursor skips the lookup and leaves the mobile field as it was.
        if (c.moveToFirst()) {
            int id = c.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            String contactId = c.getString(id);
            String hasNumber = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String num = "";
            // HAS_PHONE_NUMBER is 1 when the contact has at least one number; otherwise num stays
            // empty and the field is not touched.
            if (hasNumber.equalsIgnoreCase("1")) {
                // Selects this contact's phone rows; only the first row is read, so for a contact
                // with several numbers the provider's first row wins.
                Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                phones.moveToFirst();
                // data1 is the column that Phone.NUMBER names.
                num = phones.getString(phones.getColumnIndex("data1"));
                // Example: "+91 12345-67890" becomes "1234567890" after the three replacements.
                num = num.replace("+91", "");
                num = num.replace("-", "");
                num = num.replace(" ", "");
                num = num.trim();
                mobileNumber.setText(num);
                phones.close();
            }
        }
        c.close();
    }
}
