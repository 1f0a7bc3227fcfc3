/*
 * Displays the current remitter's details as one block of labelled lines. onCreateView reads nine
 * values from the remitter detail object held statically on AppController and joins them into a
 * single string for one TextView. That object must therefore be set before this view is created,
 * or the first getter call throws NullPointerException.
 */
package com.CylaNor.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;

public class RemitterFragment extends Fragment {
    String name, kycstatus, city, state, pincode, mobile, address, consumeLimit, remainingLimit,remitterDetails;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remitter, container, false);
        TextView remitterDetailsText = (TextView) rootView.findViewById(R.id.remitterDetails);
        name = AppController.remitterDetail.getName();
        mobile = AppController.remitterDetail.getMobile();
        address = AppController.remitterDetail.getAddress();
        city = AppController.remitterDetail.getCity();
        state = AppController.remitterDetail.getState();
        pincode = AppController.remitterDetail.getPincode();
        kycstatus = AppController.remitterDetail.getKycstatus();
        consumeLimit = AppController.remitterDetail.getConsumedlimit();
        remainingLimit = AppController.remitterDetail.getRemaininglimit();
        // Labels are separated by blank lines, and a null value appears as the text "null" because
        // of string concatenation.
        remitterDetails = "Name : "+name+"\n\nMobile : "+mobile+"\n\nAddress : "+address+"\n\nPincode : "+pincode+"\n\nCity : "+city+"\n\nState : "+state+"\n\nKycstatus : "+kycstatus+"\n\nConsume Limit : "+consumeLimit+"\n\nRemaining Limit : "+remainingLimit;
        remitterDetailsText.setText(remitterDetails);
        return rootView;
    }

}
