// Stand-in for the KF5 help desk SDK (com.kf5.sdk): hands out the ticket use cases.
package com.kf5.sdk.ticket.mvp.usecase;

public class TicketUseCaseManager {
    public static TicketFeedBackCase provideTicketFeedBackCase() {
        return new TicketFeedBackCase();
    }
}
