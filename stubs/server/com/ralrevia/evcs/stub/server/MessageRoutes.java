// The stand-in's message centre: the user's messages page by page, their unread count, and marking one read.
package com.ralrevia.evcs.stub.server;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void install(BackendStub stub) {
        State state = stub.state();

        stub.route("GET", "v1/message/unread_count", req -> {
            int count = 0;
            synchronized (state) {
                for (State.Message m : req.user.messages) if (!m.read) count++;
            }
            return BackendStub.ok(Collections.singletonMap("count", count));
        });
        stub.route("POST", "v1/message/my_notifications", req -> {
            Map<String, Object> data = new HashMap<>();
            synchronized (state) {
                data.put("total", req.user.messages.size());
                data.put("page", ProductRoutes.page(req.user.messages, req.body));
                return BackendStub.ok(data);
            }
        });
        stub.route("POST", "v1/message/update_notification", req -> {
            long id = req.body.get("id").getAsLong();
            synchronized (state) {
                for (State.Message m : req.user.messages) {
                    if (m.id == id) {
                        m.read = true;
                        return BackendStub.ok(Collections.singletonMap("id", id));
                    }
                }
            }
            return BackendStub.fail("ERROR", "消息不存在");
        });
    }
}
