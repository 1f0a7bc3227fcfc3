// Stand-in server methods for the retailer's own settings: password, PIN, profile, company details.
package com.CylaNor.server;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileMethods {

    static void register(final StandInServer server) {
        server.method("ChangeMyPassword", request -> change(server, request, "Password", "OldPassword", "NewPassword"));
        server.method("ChangeMyPIN", request -> change(server, request, "PIN", "OldPIN", "NewPIN"));
        server.method("ChangeProfileSetting", request -> {
            JSONObject member = server.member(request);
            if (member == null) {
                return StandInServer.error("Invalid UserID or Password");
            }
            JSONObject reply = new JSONObject().put("Status", "0").put("Description", "Profile updated successfully");
            for (String key : new String[]{"FirstName", "LastName", "Email", "Address", "DateOfBirth"}) {
                member.put(key, request.optString(key.equals("DateOfBirth") ? "DateofBirth" : key));
                reply.put(key, member.getString(key));
            }
            return StandInServer.reply(reply);
        });
        server.method("GetCompanyDetails", request -> server.member(request) == null
                ? StandInServer.error("Invalid UserID or Password")
                : StandInServer.reply(new JSONObject(server.data.getJSONObject("company").toString()).put("Status", "0")));
    }

    /** Replaces the member's key with the request's new value when the old one matches. */
    private static String change(StandInServer server, JSONObject request, String key, String oldKey, String newKey) throws JSONException {
        JSONObject member = server.member(request);
        if (member == null) {
            return StandInServer.error("Invalid UserID or Password");
        }
        if (!member.getString(key).equals(request.optString(oldKey))) {
            return StandInServer.error("Old " + key + " is incorrect");
        }
        member.put(key, request.optString(newKey));
        return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", key + " changed successfully"));
    }
}
