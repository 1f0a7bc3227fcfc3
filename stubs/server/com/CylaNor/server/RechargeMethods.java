// Stand-in server methods for recharges (mobile, datacard, DTH) and what their screens look up:
// operators, promo codes, R-offers, DTH customer details, the bill fetch, and the operator and plan
// lookup API (operator and circle by mobile number; plans by operator, circle, type and page).
package com.CylaNor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RechargeMethods {

    /** Plans a page of the plan lookup holds when the request asks for a page. */
    static final int PAGE_SIZE = 3;

    static void register(final StandInServer server) {
        server.method("GetOperators", request -> {
            if (server.member(request) == null) {
                return StandInServer.error("Invalid UserID or Password");
            }
            JSONArray reply = new JSONArray();
            for (JSONObject operator : rows(server, "operators")) {
                if (operator.optString("ServiceTypeID").equals(request.optString("ServiceTypeID"))) {
                    reply.put(new JSONObject(operator.toString()).put("Status", "0"));
                }
            }
            return reply.length() == 0 ? StandInServer.error("No operator found") : reply.toString();
        });
        server.method("GetPromoCode", request -> {
            JSONObject promo = find(server, "promoCodes", "PromoCode", request.optString("PromoCode"));
            if (server.member(request) == null || promo == null) {
                return StandInServer.error("Invalid Promo Code");
            }
            return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", promo.getString("Description")));
        });
        server.method("GetRoffer", request -> {
            JSONArray offers = new JSONArray();
            for (JSONObject offer : rows(server, "roffers")) {
                if (offer.getString("OperatorCode").equals(request.optString("OperatorCode"))) {
                    offers.put(new JSONObject().put("Offer", offer.getString("Offer")).put("Price", offer.getString("Price")));
                }
            }
            if (server.member(request) == null || offers.length() == 0) {
                return StandInServer.error("No R-Offer found for this number");
            }
            return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", offers));
        });
        server.method("GetDTHINFO", request -> {
            JSONObject customer = find(server, "dthCustomers", "Number", request.optString("Number"));
            if (server.member(request) == null || customer == null || !customer.getString("OperatorCode").equals(request.optString("OperatorCode"))) {
                return StandInServer.error("Customer not found");
            }
            return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", new JSONArray().put(customer)));
        });
        server.method("RechargeRequest", request -> recharge(server, request));
        server.path("/api/billFetch.aspx", fields -> {
            for (JSONObject bill : rows(server, "bills")) {
                if (bill.getString("number").equals(fields.optString("number")) && bill.getString("operator").equals(fields.optString("operator"))) {
                    return new JSONObject(bill.toString()).put("status", "SUCCESS").toString();
                }
            }
            return new JSONObject().put("status", "FAILED").put("message", "No bill due for this number").toString();
        });
        server.path("/API/CyrusOperatorFatchAPI.aspx", fields -> {
            for (JSONObject series : rows(server, "numberSeries")) {
                if (fields.optString("MOBILENUMBER").startsWith(series.getString("Series"))) {
                    return new JSONObject().put("Status", "0").put("OperatorCode", series.getString("OperatorCode"))
                            .put("CircleCode", series.getInt("CircleCode")).toString();
                }
            }
            return new JSONObject().put("Status", "1").put("ErrorDescription", "Operator not found for this number").toString();
        });
        server.path("/API/CyrusPlanFatchAPI.aspx", fields -> {
            List<JSONObject> plans = new ArrayList<>();
            for (JSONObject plan : rows(server, "plans")) {
                if (plan.getString("operator_id").equals(fields.optString("Operator_Code"))
                        && plan.getString("circle_id").equals(fields.optString("Circle_Code"))
                        && (fields.optString("rctype").isEmpty() || plan.getString("recharge_type").equalsIgnoreCase(fields.optString("rctype")))) {
                    plans.add(plan);
                }
            }
            // Pages count from 1; PageID 0 asks for the first page too. No PageID: every plan.
            int page = Math.max(1, fields.optInt("PageID", 1));
            int from = fields.has("PageID") ? Math.min(plans.size(), (page - 1) * PAGE_SIZE) : 0;
            int to = fields.has("PageID") ? Math.min(plans.size(), from + PAGE_SIZE) : plans.size();
            if (plans.isEmpty() && page == 1) {
                return new JSONObject().put("Status", "1").put("ErrorDescription", "No plans found").toString();
            }
            return new JSONObject().put("Status", "0").put("PlanDescription", new JSONArray(plans.subList(from, to))).toString();
        });
    }

    /**
     * RechargeRequest, for every service type: takes the amount from the retailer's balance and
     * records the recharge in data.recharges, with the request's own fields (bill details, promo
     * code, GUID ...) kept in the record.
     */
    static String recharge(StandInServer server, JSONObject request) throws JSONException {
        JSONObject member = server.member(request);
        if (member == null) {
            return StandInServer.error("Invalid UserID or Password");
        }
        JSONObject operator = find(server, "operators", "OperatorID", request.optString("Operator"));
        if (operator == null) {
            return StandInServer.error("Invalid Operator");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("Amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return StandInServer.error("Invalid Amount");
        }
        String number = request.optString("Number");
        String transId = server.debit(member, amount, operator.getString("OperatorName") + " " + number);
        if (transId == null) {
            return StandInServer.error("Insufficient Balance");
        }
        JSONObject circle = find(server, "circles", "CircleID", request.optString("Circle"));
        JSONObject record = new JSONObject();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("MethodName") && !key.equals("UserID") && !key.equals("Password")) {
                record.put(key, request.get(key));
            }
        }
        record.put("Number", number).put("Amount", amount).put("OperatorID", operator.getInt("OperatorID"))
                .put("OperatorName", operator.getString("OperatorName")).put("CircleID", request.optInt("Circle"))
                .put("CircleName", circle == null ? "" : circle.getString("CircleName"))
                .put("ServiceTypeID", operator.getInt("ServiceTypeID")).put("TransID", transId)
                .put("APITransID", "API" + transId.substring(3)).put("OperatorReference", "OPR" + transId.substring(3))
                .put("RechargeStatus", "Success").put("DateTime", StandInServer.now()).put("MemberID", member.getString("MemberID"));
        if (!server.data.has("recharges")) {
            server.data.put("recharges", new JSONArray());
        }
        server.data.getJSONArray("recharges").put(record);
        return StandInServer.reply(new JSONObject().put("Status", "0").put("TransID", transId)
                .put("Description", "Recharge of Rs " + request.optString("Amount") + " to " + number + " is successful, TransID " + transId));
    }

    /**
     * The rows of every top-level data array whose key starts with the prefix, so another seed
     * file can add rows under its own key (e.g. "operatorsBills" beside "operators").
     */
    static List<JSONObject> rows(StandInServer server, String prefix) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (Iterator<String> keys = server.data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray array = key.startsWith(prefix) ? server.data.optJSONArray(key) : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                rows.add(array.getJSONObject(i));
            }
        }
        return rows;
    }

    static JSONObject find(StandInServer server, String prefix, String field, String value) throws JSONException {
        for (JSONObject row : rows(server, prefix)) {
            if (row.optString(field).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }
}
