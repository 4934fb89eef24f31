// Stand-in routes of the campaign share record (kept in State) and the upgrade check (the version from seed.json).
package com.ralrevia.evcs.stub.server;

import com.google.gson.JsonObject;

class ShareUpgradeRoutes {

    static void install(BackendStub stub) {
        State state = stub.state();
        stub.route("GET", "public/v1/app/share/campaign_record/{campaignId}/{status}", req -> {
            State.CampaignRecord record = new State.CampaignRecord();
            record.campaignId = Long.parseLong(req.params.get("campaignId"));
            record.status = Integer.parseInt(req.params.get("status"));
            record.uid = req.user == null ? null : req.user.uid;
            synchronized (state) {
                state.campaignRecords.add(record);
            }
            return BackendStub.ok(true);
        });
        // Not wrapped in result/data: the app reads this reply as UpGradeResponse itself.
        stub.route("GET", "public/v1/app/upgrade", req -> {
            JsonObject version = new JsonObject();
            synchronized (state) {
                version.addProperty("versionCode", state.version.versionCode);
                version.addProperty("versionName", state.version.versionName);
                version.addProperty("downloadUrl", stub.baseUrl() + state.version.downloadUrl);
                version.addProperty("updateLog", state.version.updateLog);
                version.addProperty("force", state.version.force);
            }
            JsonObject android = new JsonObject();
            android.add("version", version);
            JsonObject reply = new JsonObject();
            reply.add("android", android);
            return reply;
        });
    }
}
