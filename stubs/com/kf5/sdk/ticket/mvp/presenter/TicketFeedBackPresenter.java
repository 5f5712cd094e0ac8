// Stand-in for the KF5 help desk SDK (com.kf5.sdk): files the ticket the attached ITicketFeedBackView describes.
package com.kf5.sdk.ticket.mvp.presenter;

import com.kf5.sdk.system.mvp.presenter.Presenter;
import com.kf5.sdk.ticket.mvp.usecase.TicketFeedBackCase;
import com.kf5.sdk.ticket.mvp.view.ITicketFeedBackView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketFeedBackPresenter implements Presenter<ITicketFeedBackView> {
    private final TicketFeedBackCase useCase;
    private ITicketFeedBackView view;

    public TicketFeedBackPresenter(TicketFeedBackCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public void attachView(ITicketFeedBackView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /** Files the view's fields plus the extra ones (e.g. "uploads"); extraFields may be null. */
    public void createTicket(Map<String, String> extraFields) {
        if (view == null) {
            return;
        }
        Map<String, String> fields = new HashMap<>(view.getDataMap());
        if (extraFields != null) {
            fields.putAll(extraFields);
        }
        JSONObject reply = useCase.createTicket(fields);
        if (reply.optInt("error", -1) == 0) {
            view.createTicketSuccess();
        } else {
            view.showError(reply.optInt("error"), reply.optString("message"));
        }
    }

    /** Uploads the view's files, then hands their tokens back through loadUploadData. */
    public void uploadAttachment() {
        if (view == null) {
            return;
        }
        JSONArray tokens = new JSONArray();
        for (File file : view.getUploadFileList()) {
            try {
                tokens.put(useCase.uploadAttachment(file));
            } catch (IOException e) {
                view.showError(-1, "附件上传失败");
                return;
            }
        }
        Map<String, String> uploads = new HashMap<>();
        uploads.put("uploads", tokens.toString());
        view.loadUploadData(uploads);
    }
}
