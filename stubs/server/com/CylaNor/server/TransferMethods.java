// Stand-in server methods for money transfer (AppController.DMR_Url): remitters and their
// beneficiaries with OTPs sent by SMS, banks, surcharge, fund transfer and its summary. Replies
// carry statuscode (TXN, RNF or ERR), status and data; data.remitter and data.beneficiary as
// Models.RemitterDetails reads them. Seeded from transfer.json; transfers are kept in data
// "dmrTransfers".
package com.CylaNor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class TransferMethods {

    private static final int PAGE = 10;
    private static final int MONTHLY_LIMIT = 25000;

    static void register(final StandInServer server) throws JSONException {
        final JSONObject data = server.data;
        final JSONArray remitters = data.getJSONArray("remitters");
        final JSONArray transfers = new JSONArray();
        data.put("dmrTransfers", transfers);
        // Pending OTPs: "R" + remitter id, "B" + beneficiary id (registration), "D" + beneficiary id (delete).
        final Map<String, String> otps = new HashMap<>();
        final Random random = new Random();
        final int[] lastBeneficiaryId = {800};

        class Dmr {
            String reply(String code, String status, Object replyData) throws JSONException {
                return new JSONObject().put("statuscode", code).put("status", status).put("data", replyData == null ? JSONObject.NULL : replyData).toString();
            }

            JSONObject remitter(String key, String value) throws JSONException {
                for (int i = 0; i < remitters.length(); i++) {
                    if (remitters.getJSONObject(i).getJSONObject("remitter").getString(key).equals(value)) {
                        return remitters.getJSONObject(i);
                    }
                }
                return null;
            }

            JSONObject beneficiary(JSONObject entry, String key, String value) throws JSONException {
                JSONArray list = entry.getJSONArray("beneficiary");
                for (int i = 0; i < list.length(); i++) {
                    if (list.getJSONObject(i).getString(key).equals(value)) {
                        return list.getJSONObject(i);
                    }
                }
                return null;
            }

            void sendOtp(String key, String mobile, String purpose) {
                String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
                otps.put(key, otp);
                server.smsLog.add(mobile + ": OTP for " + purpose + " is " + otp);
            }

            boolean otpMatches(String key, JSONObject request) {
                if (!request.optString("OTP").isEmpty() && request.optString("OTP").equals(otps.get(key))) {
                    otps.remove(key);
                    return true;
                }
                return false;
            }

            Integer surcharge(String amount) throws JSONException {
                int value;
                try {
                    value = Integer.parseInt(amount.trim());
                } catch (NumberFormatException e) {
                    return null;
                }
                JSONArray slabs = data.getJSONArray("surchargeSlabs");
                for (int i = 0; i < slabs.length(); i++) {
                    JSONObject slab = slabs.getJSONObject(i);
                    if (value >= slab.getInt("startval") && value <= slab.getInt("endval")) {
                        return slab.getInt("surcharge");
                    }
                }
                return null;
            }
        }
        final Dmr dmr = new Dmr();

        // Every method answers only a known retailer.
        final Map<String, StandInServer.Method> methods = new HashMap<>();

        methods.put("remitterregistration_new", request -> {
            JSONObject entry = dmr.remitter("mobile", request.getString("Mobile"));
            if (entry == null) {
                entry = new JSONObject().put("beneficiary", new JSONArray()).put("remitter", new JSONObject()
                        .put("id", String.valueOf(501 + remitters.length())).put("mobile", request.getString("Mobile"))
                        .put("name", request.getString("Name") + " " + request.getString("Surname"))
                        .put("address", "").put("city", "").put("state", "").put("pincode", request.getString("Pincode"))
                        .put("kycstatus", "0").put("consumedlimit", "0").put("remaininglimit", String.valueOf(MONTHLY_LIMIT))
                        .put("is_verified", "0"));
                remitters.put(entry);
            }
            JSONObject remitter = entry.getJSONObject("remitter");
            if (remitter.getString("is_verified").equals("1")) {
                return dmr.reply("TXN", "Remitter already registered", new JSONObject().put("remitter", remitter));
            }
            dmr.sendOtp("R" + remitter.getString("id"), remitter.getString("mobile"), "remitter registration");
            return dmr.reply("TXN", "OTP sent to " + remitter.getString("mobile"), new JSONObject().put("remitter", remitter));
        });
        methods.put("RemitterRegistration_Validate", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            if (entry == null) {
                return dmr.reply("RNF", "Remitter not found", null);
            }
            if (!dmr.otpMatches("R" + request.getString("RemitterID"), request)) {
                return dmr.reply("ERR", "Invalid OTP", null);
            }
            entry.getJSONObject("remitter").put("is_verified", "1");
            return dmr.reply("TXN", "Remitter verified successfully", null);
        });
        methods.put("RemitterDetails", request -> {
            JSONObject entry = dmr.remitter("mobile", request.optString("Mobile"));
            return entry == null ? dmr.reply("RNF", "Remitter not found", null) : dmr.reply("TXN", "Transaction Successful", entry);
        });
        methods.put("BeneficiaryRegistration", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            if (entry == null) {
                return dmr.reply("RNF", "Remitter not found", null);
            }
            String ifsc = request.getString("BeneficiaryIFSC").toUpperCase(Locale.US);
            JSONObject bank = null;
            JSONArray banks = data.getJSONArray("banks");
            for (int i = 0; i < banks.length(); i++) {
                if (ifsc.length() == 11 && ifsc.startsWith(banks.getJSONObject(i).getString("ifsc").substring(0, 4))) {
                    bank = banks.getJSONObject(i);
                }
            }
            if (bank == null) {
                return dmr.reply("ERR", "Invalid IFSC Code", null);
            }
            JSONObject remitter = entry.getJSONObject("remitter");
            JSONObject beneficiary = dmr.beneficiary(entry, "account", request.getString("BeneficiaryAccount"));
            if (beneficiary == null) {
                beneficiary = new JSONObject().put("id", String.valueOf(++lastBeneficiaryId[0]))
                        .put("name", request.getString("BeneficiaryName")).put("mobile", request.optString("BeneficiaryMobile"))
                        .put("account", request.getString("BeneficiaryAccount")).put("bank", bank.getString("bankname"))
                        .put("ifsc", ifsc).put("status", "0");
                entry.getJSONArray("beneficiary").put(beneficiary);
            }
            if (beneficiary.getString("status").equals("0")) {
                dmr.sendOtp("B" + beneficiary.getString("id"), remitter.getString("mobile"), "adding beneficiary " + beneficiary.getString("name"));
            }
            return dmr.reply("TXN", "Beneficiary registered", new JSONObject().put("remitter", remitter).put("beneficiary", beneficiary));
        });
        methods.put("BeneficiaryRegistration_Validate", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "id", request.optString("BeneficiaryID"));
            if (beneficiary == null) {
                return dmr.reply("RNF", "Beneficiary not found", null);
            }
            if (!dmr.otpMatches("B" + beneficiary.getString("id"), request)) {
                return dmr.reply("ERR", "Invalid OTP", null);
            }
            beneficiary.put("status", "1");
            return dmr.reply("TXN", "Beneficiary verified successfully", null);
        });
        methods.put("BeneficiaryRegistration_ResendOTP", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "id", request.optString("BeneficiaryID"));
            if (beneficiary == null || !beneficiary.getString("status").equals("0")) {
                return dmr.reply("ERR", "No verification pending", null);
            }
            dmr.sendOtp("B" + beneficiary.getString("id"), entry.getJSONObject("remitter").getString("mobile"), "adding beneficiary " + beneficiary.getString("name"));
            return dmr.reply("TXN", "OTP resent", null);
        });
        methods.put("BeneficiaryAccount_Verification", request -> {
            JSONObject entry = dmr.remitter("mobile", request.optString("RemitterMobile"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "account", request.optString("Account"));
            if (beneficiary == null || !beneficiary.getString("ifsc").equalsIgnoreCase(request.optString("IFSC"))) {
                return dmr.reply("IAN", "Invalid Account Number", null);
            }
            return dmr.reply("TXN", "Account verified", new JSONObject().put("benename", beneficiary.getString("name")));
        });
        methods.put("BeneficiaryDelete", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "id", request.optString("BeneficiaryID"));
            if (beneficiary == null) {
                return dmr.reply("RNF", "Beneficiary not found", null);
            }
            dmr.sendOtp("D" + beneficiary.getString("id"), entry.getJSONObject("remitter").getString("mobile"), "deleting beneficiary " + beneficiary.getString("name"));
            return dmr.reply("TXN", "OTP sent to delete beneficiary", null);
        });
        methods.put("BeneficiaryDelete_Validate", request -> {
            JSONObject entry = dmr.remitter("id", request.optString("RemitterID"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "id", request.optString("BeneficiaryID"));
            if (beneficiary == null) {
                return dmr.reply("RNF", "Beneficiary not found", null);
            }
            if (!dmr.otpMatches("D" + beneficiary.getString("id"), request)) {
                return dmr.reply("ERR", "Invalid OTP", null);
            }
            JSONArray list = entry.getJSONArray("beneficiary");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i) == beneficiary) {
                    list.remove(i);
                }
            }
            return dmr.reply("TXN", "Beneficiary deleted successfully", null);
        });
        methods.put("GetIFSCCode", request -> dmr.reply("TXN", "Transaction Successful", data.getJSONArray("banks")));
        methods.put("GetVerificationTerms", request -> dmr.reply("TXN", "Transaction Successful",
                new JSONObject().put("termname", data.getString("verificationTerms"))));
        methods.put("GetSurchargeAmount", request -> {
            Integer surcharge = dmr.surcharge(request.optString("Amount"));
            return surcharge == null ? dmr.reply("ERR", "Enter Amount Range between Rs 10 to Rs 5000", null)
                    : dmr.reply("TXN", "Transaction Successful", new JSONObject().put("surcharge", String.valueOf(surcharge)));
        });
        methods.put("FundTransfer", request -> {
            JSONObject member = server.member(request);
            if (!member.getString("PIN").equals(request.optString("TransactionPassword"))) {
                return dmr.reply("ERR", "Invalid Transaction Password", null);
            }
            JSONObject entry = dmr.remitter("mobile", request.optString("RemitterMobile"));
            JSONObject beneficiary = entry == null ? null : dmr.beneficiary(entry, "id", request.optString("BeneficiaryID"));
            Integer surcharge = dmr.surcharge(request.optString("Amount"));
            if (beneficiary == null || !beneficiary.getString("status").equals("1")) {
                return dmr.reply("ERR", "Beneficiary not found or not verified", null);
            }
            if (surcharge == null) {
                return dmr.reply("ERR", "Enter Amount Range between Rs 10 to Rs 5000", null);
            }
            JSONObject remitter = entry.getJSONObject("remitter");
            int amount = Integer.parseInt(request.getString("Amount"));
            int remaining = Integer.parseInt(remitter.getString("remaininglimit"));
            if (amount > remaining) {
                return dmr.reply("ERR", "Amount exceeds the remitter's remaining limit of Rs " + remaining, null);
            }
            String narration = request.optString("Mode") + " to " + beneficiary.getString("name") + " A/c " + beneficiary.getString("account");
            String transId = server.debit(member, amount + surcharge, narration);
            if (transId == null) {
                return dmr.reply("ERR", "Insufficient balance", null);
            }
            remitter.put("remaininglimit", String.valueOf(remaining - amount))
                    .put("consumedlimit", String.valueOf(Integer.parseInt(remitter.getString("consumedlimit")) + amount));
            String reply = dmr.reply("TXN", "Transaction Successful", new JSONObject().put("cyrus_id", transId)
                    .put("opr_id", "IMPS" + (400000 + transfers.length())).put("agentid", request.optString("GUID"))
                    .put("trans_amt", String.valueOf(amount)));
            transfers.put(new JSONObject().put("MemberID", member.getString("MemberID")).put("DateTime", StandInServer.now())
                    .put("TotalAmount", String.valueOf(amount + surcharge)).put("NetAmount", String.valueOf(amount))
                    .put("SurchargeAmount", String.valueOf(surcharge)).put("Narration", narration).put("Status", "SUCCESS")
                    .put("Response", new JSONArray().put(new JSONObject(reply)).toString()));
            return reply;
        });
        methods.put("GetDMRTransactionSummarry", request -> {
            SimpleDateFormat day = new SimpleDateFormat("d/M/yyyy", Locale.US);
            Date from, to;
            try {
                from = day.parse(request.getString("DateFrom"));
                to = day.parse(request.getString("DateTo"));
            } catch (ParseException e) {
                return dmr.reply("ERR", "Invalid date", null);
            }
            String memberId = server.member(request).getString("MemberID");
            JSONArray found = new JSONArray();
            for (int i = transfers.length() - 1; i >= 0; i--) {
                JSONObject transfer = transfers.getJSONObject(i);
                Date at;
                try {
                    at = day.parse(transfer.getString("DateTime"));
                } catch (ParseException e) {
                    throw new JSONException(e.getMessage());
                }
                if (transfer.getString("MemberID").equals(memberId) && !at.before(from) && !at.after(to)) {
                    found.put(transfer);
                }
            }
            // NoOfRecord is the page asked for: 0 (and 1) the first, then 2, 3 as the list scrolls.
            JSONArray page = new JSONArray();
            int start = (Math.max(request.optInt("NoOfRecord"), 1) - 1) * PAGE;
            for (int i = start; i < Math.min(start + PAGE, found.length()); i++) {
                page.put(found.get(i));
            }
            return page.length() == 0 ? dmr.reply("RNF", "No Record Found", null) : dmr.reply("TXN", "Transaction Successful", page);
        });

        for (final Map.Entry<String, StandInServer.Method> method : methods.entrySet()) {
            server.method(method.getKey(), request -> server.member(request) == null
                    ? dmr.reply("ERR", "Invalid UserID or Password", null) : method.getValue().handle(request));
        }
    }
}
