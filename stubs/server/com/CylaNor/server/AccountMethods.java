// Stand-in server methods for the retailer's account: login and forgotten password.
package com.CylaNor.server;

import org.json.JSONObject;

class AccountMethods {

    static void register(final StandInServer server) {
        server.method("GetLoginDetails", request -> {
            JSONObject member = server.member(request);
            if (member == null) {
                return StandInServer.error("Invalid UserID or Password");
            }
            JSONObject reply = new JSONObject().put("Status", "0");
            for (String key : new String[]{"FirstName", "LastName", "Mobile", "Email", "Address", "DateOfBirth", "PackageID", "MemberID"}) {
                reply.put(key, member.getString(key));
            }
            return StandInServer.reply(reply.put("Balance", member.getDouble("Balance")));
        });
        server.method("GetForgotPassword", request -> {
            JSONObject member = server.memberById(request.optString("UserID"));
            if (member == null) {
                return StandInServer.error("Mobile number is not registered");
            }
            server.smsLog.add(member.getString("Mobile") + ": Your password is " + member.getString("Password"));
            return StandInServer.reply(new JSONObject().put("Status", "0")
                    .put("Message", "Your password has been sent to " + member.getString("Mobile")));
        });
    }
}
