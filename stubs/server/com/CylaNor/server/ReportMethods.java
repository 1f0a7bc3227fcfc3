// Stand-in server methods for the reports: recharge, transaction and fund request histories,
// raising a dispute on a transaction and the dispute summary. Each history is the member's records
// (data.recharges, data.transactions, data.fundRequests from reports.json, data.disputes) dated
// within DateFrom..DateTo, newest first, a page of PAGE_SIZE rows per NoOfRecord (0 and 1: the
// first page).
package com.CylaNor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ReportMethods {

    static final int PAGE_SIZE = 10;

    /** A record as the reply row shows it. */
    interface Row {
        JSONObject of(JSONObject record) throws JSONException;
    }

    static void register(final StandInServer server) {
        Row copy = record -> new JSONObject(record.toString());
        server.method("GetRechargeSummarry", request -> page(server, request, "recharges", copy));
        server.method("GetTransactionSummarry", request -> page(server, request, "transactions", record -> new JSONObject()
                .put("TransactionID", record.getString("TransID")).put("TransactionType", record.getString("Type"))
                .put("Amount", record.get("Amount")).put("Balance", record.get("Balance"))
                .put("Narration", record.getString("Narration")).put("DateTime", record.getString("DateTime"))));
        server.method("GetFundRequestHistory", request -> page(server, request, "fundRequests", copy));
        server.method("MyDisputeSummarry", request -> page(server, request, "disputes", copy));
        server.method("RaiseDispute", request -> {
            JSONObject member = server.member(request);
            if (member == null) {
                return StandInServer.error("Invalid UserID or Password");
            }
            String transId = request.optString("TransactionID");
            if (find(server.data.getJSONArray("transactions"), member, transId) == null) {
                return StandInServer.error("No transaction found with ID " + transId);
            }
            if (!server.data.has("disputes")) {
                server.data.put("disputes", new JSONArray());
            }
            server.data.getJSONArray("disputes").put(new JSONObject().put("MemberID", member.getString("MemberID"))
                    .put("TransactionID", transId).put("Message", request.optString("Comment")).put("Remark", "Under review")
                    .put("DisputeStatus", "Pending").put("DateTime", StandInServer.now()));
            return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", "Dispute raised for " + transId));
        });
    }

    private static JSONObject find(JSONArray records, JSONObject member, String transId) throws JSONException {
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            if (record.getString("MemberID").equals(member.getString("MemberID")) && record.getString("TransID").equals(transId)) {
                return record;
            }
        }
        return null;
    }

    private static String page(StandInServer server, JSONObject request, String key, Row row) throws JSONException {
        JSONObject member = server.member(request);
        if (member == null) {
            return StandInServer.error("Invalid UserID or Password");
        }
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date from, to;
        try {
            from = day.parse(request.optString("DateFrom"));
            to = day.parse(request.optString("DateTo"));
        } catch (ParseException e) {
            return StandInServer.error("Invalid date");
        }
        List<JSONObject> rows = new ArrayList<>();
        JSONArray records = server.data.optJSONArray(key);
        for (int i = records == null ? -1 : records.length() - 1; i >= 0; i--) {
            JSONObject record = records.getJSONObject(i);
            Date date = day.parse(record.getString("DateTime"), new ParsePosition(0));
            if (record.getString("MemberID").equals(member.getString("MemberID")) && !date.before(from) && !date.after(to)) {
                rows.add(row.of(record).put("Status", "0"));
            }
        }
        int start = (Math.max(1, request.optInt("NoOfRecord")) - 1) * PAGE_SIZE;
        if (start >= rows.size()) {
            return StandInServer.error("No record found");
        }
        return new JSONArray(rows.subList(start, Math.min(rows.size(), start + PAGE_SIZE))).toString();
    }
}
