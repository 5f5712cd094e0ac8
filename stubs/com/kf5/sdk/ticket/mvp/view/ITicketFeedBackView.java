// Stand-in for the KF5 help desk SDK (com.kf5.sdk): the screen that files a ticket.
package com.kf5.sdk.ticket.mvp.view;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ITicketFeedBackView {
    void createTicketSuccess();

    /** The ticket's fields: "title", "content", "custom_fields". */
    Map<String, String> getDataMap();

    List<File> getUploadFileList();

    /** Called after the attachments were uploaded, with their "uploads" field for the ticket. */
    void loadUploadData(Map<String, String> dataMap);

    void showError(int code, String message);
}
