/*
 * Backs an expandable list of beneficiaries. Each group is a title string from Items, and its
 * children are the strings mapped to that title in ParentListItems. getChildView turns the first
 * child into a row with a delete action, the last child into either a verify button or a
 * fund-transfer form launcher, and any middle child into a plain text row. Each server call builds
 * a JSON object with the stored user id and password and wraps it as the single "Request" form
 * field. It then hands that to execute, which posts it to AppController.DMR_Url and routes the
 * reply by a request code string. Group positions index both Items and
 * AppController.beneficiaryList, so the two must list beneficiaries in the same order.
 */
package com.CylaNor.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Activitys.BeneficiaryDeleteVerify;
import com.CylaNor.Activitys.RegistrationVerify;
import com.CylaNor.Controller.AppController;
import com.CylaNor.R;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter extends BaseExpandableListAdapter {
    /**
     * Initial socket timeout in milliseconds for every Volley request. execute passes it to
     * DefaultRetryPolicy together with the library's default retry count and backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS=15000;
    /**
     * One progress dialog shared by all requests. It is replaced each time an action starts a
     * request, and execute's listeners dismiss whichever instance the field holds when the reply
     * or error arrives.
     */
    private KProgressHUD hud;
    private Activity context;
    /**
     * Read once from PrefManager in the constructor and copied into every request body, so later
     * changes to the stored credentials are not seen by this adapter.
     */
    private String UserID,Password;
    /**
     * Maps each group title in Items to its ordered child strings. getChild and getChildrenCount
     * look children up by the title string, not by position.
     */
    private Map<String, List<String>> ParentListItems;
    private List<String> Items;
    /**
     * These view fields are reassigned during binding and dialog creation, so each refers to the
     * row or form touched last.
     */
    private TextView item,listItem;
    private TextView deleteBen;
    private RelativeLayout layout;
    private LinearLayout layoutverify,layoutverified,surchargeLayout;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    /**
     * beneficiaryId and remitterId are rewritten on every child bind, so they describe the most
     * recently bound group. The delete reply passes both on to BeneficiaryDeleteVerify.
     */
    private String beneficiaryId,remitterId,surchargeAmt;
    /**
     * pos holds the group of the most recently bound child, and that group is collapsed after a
     * fund-transfer reply. amt holds the parsed amount from the last Transfer tap.
     */
    private int pos,amt;
    /**
     * The transfer body is built on the Transfer tap and kept here so that the confirmation's Yes
     * handler sends exactly that body, including its GUID.
     */
    private HashMap<String, String> params;
    private TextView surchargeValue;
    private List<String> fundTypeList = new ArrayList<>();
    private Button getSurcharge;
    private ExpandableListView expandableListView;

    /**
     * Keeps references to the caller's list, map and list view rather than copies, so the caller's
     * later edits show once the list view is notified.
     */
    public ListAdapter(Activity context, List<String> Items, Map<String, List<String>> ParentListItems, ExpandableListView expandableListView) {
        this.context = context;
        this.ParentListItems = ParentListItems;
        this.Items = Items;
        this.expandableListView = expandableListView;
        PrefManager pref = new PrefManager(context);
        final HashMap<String, String> user = pref.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }
    /**
     * Resolves the group title first and then indexes that title's child list. For group 1, child
     * 2 it returns ParentListItems.get(Items.get(1)).get(2).
     */
    public Object getChild(int groupPosition, int childPosition) {
        return ParentListItems.get(Items.get(groupPosition)).get(childPosition);
    }
    /**
     * Child ids are positions within the group, so the same id repeats across groups.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Picks one of three row shapes by position. Child 0 is the delete row, the last child is the
     * verify or transfer row, and any other child is a plain text row. For a group of three
     * children, child 0 shows the delete button and its text, child 1 only its text, and child 2
     * the verify or verified layout. A group with a single child gets only the delete row, because
     * child 0 is tested first.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,final boolean isLastChild, View view, ViewGroup parent) {
        String ChildListItems = (String) getChild(groupPosition, childPosition);
        pos = groupPosition;
        // A recycled view is reused only when it comes in for the last child. Every other call,
        // including the first and middle rows, inflates a fresh copy of child_item_after_verifiy.
        if(view == null || !isLastChild){
            if(isLastChild){
                Log.e("ListView Pos",""+pos);
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.child_item_after_verifiy, null);
            }
            else{
                Log.e("ListView Pos",""+pos);
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.child_item_after_verifiy, null);
            }
        }
        // Reads by group position from AppController.beneficiaryList, while remitterId comes from
        // the single remitter held in AppController.
        beneficiaryId = AppController.beneficiaryList.get(groupPosition).getId();
        remitterId = AppController.remitterDetail.getId();
        if(childPosition==0){
            deleteBen = (TextView)view.findViewById(R.id.addbutton);
            deleteBen.setVisibility(View.VISIBLE);
            deleteBen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // API 21 and later use the platform Material alert dialog theme, and older
                    // versions use the default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(context);
                    }
                    builder.setTitle("Delete Beneficiary")
                            .setMessage("Are you sure you want to delete beneficiary?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request sends the stored user credentials plus
                                    // the remitter id captured at bind time and the tapped group's
                                    // beneficiary id, which the delete reply's verify screen reads.
                                    beneficiaryId = AppController.beneficiaryList.get(groupPosition).getId();
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("MethodName","BeneficiaryDelete");
                                        json.put("UserID",UserID);
                                        json.put("Password",Password);
                                        json.put("RemitterID",remitterId);
                                        json.put("BeneficiaryID",beneficiaryId);
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("Request", json.toString());
                                        // The HUD is created and shown before the request is
                                        // queued, and execute's response or error listener
                                        // dismisses it.
                                        hud = KProgressHUD.create(context)
                                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                .setLabel("Please wait...")
                                                .setMaxProgress(100);
                                        hud.setProgress(90);
                                        hud.show();

                                        // Routed under the "BeneficiaryDelete" code: execute
                                        // toasts the reply's status and then opens
                                        // BeneficiaryDeleteVerify with the beneficiary and
                                        // remitter ids.
                                        execute(Request.Method.POST, AppController.DMR_Url, params,"BeneficiaryDelete");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            item = (TextView)view.findViewById(R.id.list_item);
            item.setText(ChildListItems);
        }
        else if(isLastChild){
            // The last row hides the delete area and shows exactly one of the verify and verified
            // layouts, chosen by whether the child text equals "Verify".
            layout = (RelativeLayout) view.findViewById(R.id.deleteLayout);
            layout.setVisibility(View.GONE);
            if(ChildListItems.equals("Verify")){
                layoutverify = (LinearLayout)view.findViewById(R.id.verifyLayout);
                layoutverified = (LinearLayout)view.findViewById(R.id.verifiedLayout);
                layoutverify.setVisibility(View.VISIBLE);
                layoutverified.setVisibility(View.GONE);
                Button btnverify = (Button) view.findViewById(R.id.btnVerify);
                btnverify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens RegistrationVerify for this group's beneficiary, marked by the
                        // extras as an immediate verification of type Registration. The
                        // beneficiary id is read at click time, while remitterId is the field set
                        // during the last bind.
                        Intent verify = new Intent(context, RegistrationVerify.class);
                        verify.putExtra("BeneficiaryId",AppController.beneficiaryList.get(groupPosition).getId());
                        verify.putExtra("RemitterId",remitterId);
                        verify.putExtra("Verify","VerifyNow");
                        verify.putExtra("verifyType","Registration");
                        verify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(verify);
                    }
                });
            }
            else{
                layoutverify = (LinearLayout)view.findViewById(R.id.verifyLayout);
                layoutverified = (LinearLayout)view.findViewById(R.id.verifiedLayout);
                layoutverify.setVisibility(View.GONE);
                layoutverified.setVisibility(View.VISIBLE);

                Button btnTransferFund = (Button) view.findViewById(R.id.btnTransferFund);
                btnTransferFund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the transfer form from dmr_fund_transfer. The form's surcharge
                        // views are kept in fields so that the GetSurchargeAmount reply, handled
                        // in execute, fills in the form opened last.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = context.getLayoutInflater();
                        final View transfundlayout = inflater.inflate(R.layout.dmr_fund_transfer, null);
                        builder.setView(transfundlayout);
                        final TextInputEditText edtTransferAmt = (TextInputEditText) transfundlayout.findViewById(R.id.inputAmt);

                        getSurcharge = (Button) transfundlayout.findViewById(R.id.btn_getsurcharge);
                        surchargeLayout = (LinearLayout) transfundlayout.findViewById(R.id.surchargeLayout);
                        surchargeValue = (TextView) transfundlayout.findViewById(R.id.surchargeValue);

                        getSurcharge.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Asks the server for the surcharge on the typed amount, sent as
                                // the raw untrimmed text. The HUD is always created, but it is
                                // shown and the request queued only when the field is non-empty.
                                // Otherwise a toast asks for an amount.
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("MethodName", "GetSurchargeAmount");
                                    json.put("UserID", UserID);
                                    json.put("Password", Password);
                                    json.put("Amount", edtTransferAmt.getText().toString());

                                    HashMap<String, String> params = new HashMap<String, String>();
                                    params.put("Request", json.toString());

                                    hud = KProgressHUD.create(context)
                                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                            .setLabel("Please wait...")
                                            .setMaxProgress(100);
                                    hud.setProgress(90);

                                    if(edtTransferAmt.getText().toString().length()>0) {
                                        hud.show();
                                        execute(Request.Method.POST, AppController.DMR_Url, params, "GetSurchargeAmount");
                                    }
                                    else{
                                        Toast.makeText(context,"Please Enter Amount",Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The transaction password field accepts digits only and displays them
                        // masked.
                        final TextInputEditText edtTransactionPassword = (TextInputEditText) transfundlayout.findViewById(R.id.input_transPass);
                        edtTransactionPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edtTransactionPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        Button btnFundTransfer = (Button) transfundlayout.findViewById(R.id.btnTransfer);

                        final RadioGroup rd_grp = (RadioGroup) transfundlayout.findViewById(R.id.payment_Type_RG);
                        btnFundTransfer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Checks run in this order: amount present, then transaction
                                // password present, then amount from 10 to 5000 inclusive. For
                                // example, "9" with a password fails the range check with a toast,
                                // and "5000" passes. A blank password sets an error on the
                                // password field before the range is checked.
                                if (!TextUtils.isEmpty(edtTransferAmt.getText().toString())) {
                                    // The amount is trimmed before parsing. A value that does not
                                    // fit an int counts as 0, so the range check below refuses it.
                                    try {
                                        amt = Integer.parseInt(edtTransferAmt.getText().toString().trim());
                                    } catch (NumberFormatException e) {
                                        amt = 0;
                                    }
                                    if (!TextUtils.isEmpty(edtTransactionPassword.getText().toString())) {
                                        String transPass = edtTransactionPassword.getText().toString().trim();
                                        if (amt >= 10 && amt <= 5000) {
                                            String fundTransferType;
                                            // Any selection other than the IMPS button sends NEFT.
                                            // This includes no selection at all, where the group
                                            // returns -1.
                                            int selectedId = rd_grp.getCheckedRadioButtonId();
                                            if (selectedId == R.id.rb_imps) {
                                                fundTransferType = "IMPS";
                                            } else {
                                                fundTransferType = "NEFT";
                                            }
                                            // A new GUID is made on each Transfer tap, and only
                                            // Yes in that tap's confirmation sends it.
                                            String uid = UUID.randomUUID().toString();// unique request id
                                            JSONObject json = new JSONObject();
                                            try {
                                                json.put("MethodName","FundTransfer");
                                                json.put("UserID", UserID);
                                                json.put("Password", Password);
                                                json.put("RemitterMobile", AppController.remitterDetail.getMobile());
                                                json.put("RemitterName", AppController.remitterDetail.getName());
                                                json.put("BeneficiaryID", AppController.beneficiaryList.get(groupPosition).getId());
                                                json.put("BeneficiaryName", AppController.beneficiaryList.get(groupPosition).getName());
                                                json.put("BeneficiaryAccount", AppController.beneficiaryList.get(groupPosition).getAccount());
                                                json.put("Amount", String.valueOf(amt));
                                                json.put("Mode", fundTransferType);
                                                json.put("GUID", uid);
                                                json.put("TransactionPassword",transPass);

                                                // Stored in the field rather than a local so that
                                                // the Yes handler below reads this body. A later
                                                // Transfer tap replaces it.
                                                params = new HashMap<String, String>();
                                                params.put("Request", json.toString());

                                                hud = KProgressHUD.create(context)
                                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                                        .setLabel("Please wait...")
                                                        .setMaxProgress(100);
                                                hud.setProgress(90);

                                                // The confirmation uses the shared builder field and
                                                // leaves the form's local builder alone. Its Yes
                                                // closes the form through alertDialog, shows the HUD
                                                // and posts FundTransfer. Its No closes both the
                                                // form and the confirmation.
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    ListAdapter.this.builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                                                } else {
                                                    ListAdapter.this.builder = new AlertDialog.Builder(context);
                                                }
                                                ListAdapter.this.builder.setTitle("Fund Transfer")
                                                        .setMessage("Are you sure you want to fund transfer?")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                alertDialog.dismiss();
                                                                hud.show();
                                                                execute(Request.Method.POST, AppController.DMR_Url, params,"FundTransfer");
                                                            }
                                                        })
                                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                                            public void onClick(DialogInterface dialog, int which) {
                                                                alertDialog.dismiss();
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(context, "Enter Amount Range between Rs 10 to Rs 5000", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        edtTransactionPassword.setError("Enter Valid Transaction Password");
                                    }
                                } else {
                                    edtTransferAmt.setError("Enter Amount Range between Rs 10 to Rs 5000");
                                }
                            }
                        });
                        fundTypeList.clear();
                        new MaterialSpinnerAdapter<>(context, fundTypeList);
                        // The created form is kept in alertDialog so that both confirmation
                        // buttons can close it.
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                });
            }
        }
        else{
            listItem = (TextView)view.findViewById(R.id.list_item);
            listItem.setText(ChildListItems);
        }
        return view;
    }
    /**
     * Posts requestParams as a URL-encoded form body through the application's Volley queue and
     * dispatches the reply on requestCode. Every reply and every error first dismisses the hud
     * field, so a HUD must be created before calling. A code other than the three handled ones
     * only dismisses the HUD. JSON parse failures are printed, and the screen is left as it is.
     */
    public void execute(int method, String url, final HashMap<String, String> requestParams, final String requestCode) {
        StringRequest postRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hud.dismiss();
                        switch(requestCode) {
                            case "BeneficiaryDelete":
                                try {
                                    // Any reply carrying a status field is toasted and then opens
                                    // the deletion verify screen, whatever the status text says.
                                    JSONObject beneficiarydelete = new JSONObject(response);
                                    Toast.makeText(context,beneficiarydelete.getString("status"), Toast.LENGTH_SHORT).show();
                                    Log.d("response string ", beneficiarydelete.getString("status"));

                                    Intent delbenverify = new Intent(context, BeneficiaryDeleteVerify.class);
                                    delbenverify.putExtra("BeneficiaryId",beneficiaryId);
                                    delbenverify.putExtra("RemitterId",remitterId);
                                    delbenverify.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(delbenverify);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "FundTransfer":
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    // Codes ERR and TXN both end with a toast and a collapsed
                                    // group, staying on the screen. Any other code also toasts and
                                    // collapses, then restarts the current activity by finishing
                                    // it and starting its own intent again.
                                    if (responseObject.getString("statuscode").equals("ERR")) {
                                        Toast.makeText(context, responseObject.getString("status"), Toast.LENGTH_SHORT).show();
                                        expandableListView.collapseGroup(pos);
                                        return;
                                    }
                                    else if (responseObject.getString("statuscode").equals("TXN")) {
                                        expandableListView.collapseGroup(pos);
                                        Toast.makeText(context, responseObject.getString("status"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Toast.makeText(context, responseObject.getString("status"), Toast.LENGTH_SHORT).show();
                                    expandableListView.collapseGroup(pos);
                                    // getIntent returns the intent that started this activity, so
                                    // the restart reopens it with the same extras and no
                                    // transition animation.
                                    Intent intent = context.getIntent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    context.finish();
                                    context.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "GetSurchargeAmount":
                                try {
                                    JSONObject getSurchargeObj = new JSONObject(response);
                                    // Only a TXN reply is used: the string at data.surcharge is
                                    // stored in AppController.surchargeAmt and shown in the form's
                                    // surcharge row, which becomes visible. Other codes leave the
                                    // form unchanged.
                                    if (getSurchargeObj.getString("statuscode").equals("TXN")) {
                                        JSONObject getSurchargeData = getSurchargeObj.getJSONObject("data");
                                        surchargeAmt = getSurchargeData.getString("surcharge");
                                        AppController.surchargeAmt = surchargeAmt;
                                        Log.d("Surcharge Amount", surchargeAmt);

                                        surchargeLayout.setVisibility(View.VISIBLE);
                                        surchargeValue.setText(surchargeAmt);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:break;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hud.dismiss();
                        Toast.makeText(context,"Connection Timeout Error !Connect After Some Time",Toast.LENGTH_SHORT).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // On a timeout Volley retries with this same request object, so a retried FundTransfer
        // resends the same body and GUID.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, "Json_object_request");
    }

    /**
     * Returns 0 when the map is null or empty, and otherwise the size of the list stored under the
     * group's title.
     */
    public int getChildrenCount(int groupPosition) {
        if (ParentListItems != null && ParentListItems.size() > 0) {
            return ParentListItems.get(Items.get(groupPosition)).size();
        }
        return 0;
    }
    public Object getGroup(int groupPosition) {
        return Items.get(groupPosition);
    }
    /**
     * Returns 0 for a null or empty Items list, so the view shows no groups.
     */
    public int getGroupCount() {
        if (Items != null && Items.size() > 0) {
            return Items.size();
        }
        return 0;
    }
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    /**
     * Reuses a recycled group view when one is given and only resets the title text in textView1.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        String GroupListItems = (String) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.group_layout, null);
        }
        TextView item = (TextView) view.findViewById(R.id.textView1);
        item.setText(GroupListItems);
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }
    /**
     * Every child row reports itself as selectable, in addition to the buttons inside it.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
