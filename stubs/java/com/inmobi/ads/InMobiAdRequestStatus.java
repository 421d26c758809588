package com.inmobi.ads;

/**
 * Stand-in for InMobi's request status: why an ad did not load.
 */
public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
