// Stand-in server methods for PAN card tokens: GetPancardInfo (the retailer's outlet id with the
// token price, operator and URLs), and the two pages those URLs name, from pan.json's panPages.
// Token purchases come as RechargeRequest (RechargeMethods).
package com.CylaNor.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class PanMethods {

    static void register(final StandInServer server) throws JSONException {
        final JSONObject pages = server.data.getJSONObject("panPages");
        for (Iterator<String> urls = pages.keys(); urls.hasNext(); ) {
            final String url = urls.next();
            server.path(url, request -> pages.getString(url));
        }
        server.method("GetPancardInfo", request -> {
            JSONObject member = server.member(request);
            if (member == null) {
                return StandInServer.error("Invalid UserID or Password");
            }
            JSONObject outlet = RechargeMethods.find(server, "panOutlets", "MemberID", member.getString("MemberID"));
            JSONObject info = new JSONObject(server.data.getJSONObject("panInfo").toString())
                    .put("OutletID", outlet == null ? "" : outlet.getString("OutletID"));
            // the app reads Description as a JSON object written in a string
            return StandInServer.reply(new JSONObject().put("Status", "0").put("Description", info.toString()));
        });
    }
}
