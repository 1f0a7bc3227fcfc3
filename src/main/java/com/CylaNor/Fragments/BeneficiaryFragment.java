/*
 * Shows the signed-in remitter's beneficiaries as an expandable list, with one group per
 * beneficiary and that beneficiary's details as child rows. Each time the fragment resumes, it
 * posts a RemitterDetails request built from the saved login and the mobile number held in
 * AppController, and shows a spinner until a reply arrives. The success handler parses the reply
 * with Gson, refreshes the shared remitter and beneficiary data in AppController, rebuilds the
 * group titles and detail rows, and attaches a new adapter. Only one group stays expanded at a
 * time, and the Add button opens the beneficiary registration screen.
 */
package com.CylaNor.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.CylaNor.Activitys.AddBeneficiaryRegistration;
import com.CylaNor.Adapter.ListAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.RemitterDetails;
import com.CylaNor.R;
import com.CylaNor.Utils.BaseFragment;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class BeneficiaryFragment extends BaseFragment{
	ExpandableListView expandableListView;
	private ExpandableListAdapter expListAdapter;
	/**
	 * Maps each group title to its detail rows, and is rebuilt on every successful reply.
	 */
	Map<String, List<String>> parentListItems;
	/**
	 * Group titles in display order, so a title's index is its group position.
	 */
	List<String> parentList = new ArrayList<String>();
	List<String> childList;
	private Button btnAdd;
	/**
	 * Position of the last expanded group, or -1 before any group has been expanded.
	 */
	int previousGroup=-1;
	/**
	 * Spinner shown while the request runs; both response handlers dismiss it.
	 */
	KProgressHUD hud;
	RemitterDetails remitterDetails;
	String UserID,Password;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_beneficiary, container, false);	
		
		bindViews(view);
		
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the registration screen; when the user comes back, onResume fetches the
				// list again.
				Intent in = new Intent(getActivity(), AddBeneficiaryRegistration.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(in);
				
			}
		});
		
		
		// ExpandableListView on child click listener
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				
				// Returning true marks the child click as handled, so tapping a detail row does
				// nothing more.
				return true;
			}
		});
		
		// ExpandableListView item click listener
				expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Item clicks only show a short placeholder toast.
						Toast.makeText(
								getActivity(),
								"Nothing" , Toast.LENGTH_SHORT)
								.show();

					}

				

				});

		return view;
	}
	
	/**
	 * Bind view
	 */
	
	private void bindViews(View view) {
		expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
		btnAdd = (Button) view.findViewById(R.id.btnAddBeneficiary);
		// Keyed by each group's own title string, so two beneficiaries of the same name keep
		// their own rows.
		parentListItems = new IdentityHashMap<>();
		
		// Reads the saved login; bindViews runs from onCreateView, so these values are set before
		// onResume sends them.
		PrefManager prefManager=new PrefManager(getActivity());
		HashMap<String,String> user=prefManager.getUserDetails();
		UserID=user.get("userId");
		Password=user.get("password");

		// One spinner is built here and reused for every load.
		hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
		hud.setProgress(90);
		
	}

	/**
	 * 
	 * Child List
	 */
	private void loadChild(String[] strings) {

		// Replaces childList with a new list of the given strings in array order; an empty array
		// leaves it empty.
		childList = new ArrayList<String>();
		for (String name : strings)
			childList.add(name);
	}
	

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the list is fetched again whenever the fragment comes back into
		// view.
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("MethodName", "RemitterDetails");
			jsonObject.put("UserID", UserID);
			jsonObject.put("Password", Password);
			// The remitter's mobile comes from the shared AppController object, which must already
			// be set before this fragment resumes.
			jsonObject.put("Mobile", AppController.remitterDetail.getMobile());

		}catch (JSONException e){
			e.printStackTrace();
		}

		HashMap<String,String> params = new HashMap<>();
		// The whole JSON request travels as one form field named Request.
		params.put("Request",jsonObject.toString());

		hud.show();
		// The tag GetRemitterDetails is the case that onResponseHandler switches on.
		execute(Request.Method.POST, AppController.DMR_Url,params,"GetRemitterDetails");

	}

	@Override
	public void onResponseHandler(String response, String cmdIndicator) {

		// Dismissed first, so the spinner goes away even when parsing fails below.
		hud.dismiss();
		Log.d("Response String",response);

		switch (cmdIndicator){
			case "GetRemitterDetails":
				JSONObject baseJsonResponse;
				try {
					baseJsonResponse = new JSONObject(response);
					// Only statuscode TXN counts as success; a reply with no statuscode throws and
					// ends in the catch below.
					if (baseJsonResponse.getString("statuscode").equals("TXN")) {

						// Emptied before parsing, so the emptiness check below lets the newly
						// parsed beneficiaries replace it.
						AppController.beneficiaryList.clear();

						remitterDetails=new Gson().fromJson(response,RemitterDetails.class);
						// The shared remitter is replaced only when one was already set.
						if (AppController.remitterDetail!=null){
							AppController.remitterDetail=remitterDetails.getData().getRemitter();
						}
						if (AppController.beneficiaryList.isEmpty()){
							AppController.beneficiaryList=remitterDetails.getData().getBeneficiary();
						}

						// Both collections are cleared so that a reload does not add to the
						// previous groups.
						parentList.clear();
						parentListItems.clear();
						if(!remitterDetails.getData().getBeneficiary().isEmpty()){

							for (int i = 0; i < remitterDetails.getData().getBeneficiary().size(); i++) {

								Log.d("Beneficiary Fragment",remitterDetails.getData().getBeneficiary().get(i).getName());
								childList = new ArrayList<>();
								parentList.add(remitterDetails.getData().getBeneficiary().get(i).getName());
								childList.add("Name: "+remitterDetails.getData().getBeneficiary().get(i).getName());
								childList.add("Mobile: "+remitterDetails.getData().getBeneficiary().get(i).getMobile());
								childList.add("Account Number: "+remitterDetails.getData().getBeneficiary().get(i).getAccount());
								childList.add("Bank Name: "+remitterDetails.getData().getBeneficiary().get(i).getBank());
								childList.add("IFSC Code: "+remitterDetails.getData().getBeneficiary().get(i).getIfsc());

								// Status "0" makes Verify the last row; any other status makes it
								// Verified.
								if(remitterDetails.getData().getBeneficiary().get(i).getStatus().equals("0")){
									childList.add("Verify");
								}else {
									childList.add("Verified");
								}

								// parentList was cleared above and gets one title per pass, so
								// index i is this beneficiary's title; for example, two
								// beneficiaries give two entries of six rows each.
								parentListItems.put(parentList.get(i), childList);
							}

						}
						else {
							// With no beneficiaries, the adapter below is still built, over empty
							// lists.
							Toast.makeText(getActivity(), "Beneficiary List not available",Toast.LENGTH_SHORT).show();

						}

					}

					// This sits outside the TXN check, so on any other status a new adapter is
					// built over the lists as they stood before this reply.
					expListAdapter = new ListAdapter(getActivity(), parentList,
							parentListItems,expandableListView);
					expandableListView.setAdapter(expListAdapter);

					expandableListView
							.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

								// Collapses the previous group so only one stays open: expanding
								// group 2 while group 0 is open collapses 0 and stores 2, and
								// expanding the same group again collapses nothing.
								@Override
								public void onGroupExpand(int groupPosition) {
									
									//Collapse the expanded group 
											if (previousGroup != -1
											  && groupPosition != previousGroup) {
									 
									 		expandableListView.collapseGroup(previousGroup);
											}
									 		previousGroup=groupPosition;
										
								}
							});

				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not JSON or has no statuscode ends here, and the list keeps
					// what it showed.
					Toast.makeText(getActivity(), "Invalid response from server",Toast.LENGTH_SHORT).show();
				}
						
					
				break;
			
	}
	}

	@Override
	public void onErrorResponseHandler(VolleyError error) {

		// Every Volley failure dismisses the spinner and shows the same timeout message, and the
		// current list stays unchanged.
		hud.dismiss();
		Log.e("Volley Error", error.toString());
		Toast.makeText(getActivity(), "Connection Timeout Error !Connect After Some Time",Toast.LENGTH_SHORT).show();
	}
					
					

	
	
}
