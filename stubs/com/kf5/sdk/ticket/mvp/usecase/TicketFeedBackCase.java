// Stand-in for the KF5 help desk SDK (com.kf5.sdk): filing a ticket and uploading its attachments, with LocalHelpDesk in place of the service.
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.internet.LocalHelpDesk;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class TicketFeedBackCase {
    /** The service's reply: "error" 0 on success, else with a "message". */
    public JSONObject createTicket(Map<String, String> fields) {
        return LocalHelpDesk.createTicket(fields);
    }

    /** The token naming the uploaded file. */
    public String uploadAttachment(File file) throws IOException {
        return LocalHelpDesk.uploadAttachment(file);
    }
}
