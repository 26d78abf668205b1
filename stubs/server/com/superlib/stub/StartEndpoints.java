// Replacement server: what the program's start calls.
package com.superlib.stub;

import org.json.JSONObject;

class StartEndpoints implements StubServer.Endpoints {
    /** When the program first asked for the time; 0 until then. */
    private long firstLaunchTime;

    @Override
    public void register(StubServer server) {
        server.route("library.example", "/apis/common/common.jspx", this::firstLaunchTime);
    }

    /** The time the program first asked; only the program's own user agent is answered. */
    private synchronized StubServer.Response firstLaunchTime(StubServer.Request request) throws Exception {
        if (request.userAgent == null || !request.userAgent.startsWith("Mobilelibrary_")) {
            return StubServer.Response.error("unknown client");
        }
        if (firstLaunchTime == 0) {
            firstLaunchTime = System.currentTimeMillis();
        }
        return StubServer.Response.ok(new JSONObject().put("time", firstLaunchTime));
    }
}
