package io.branch.referral.util;

/**
 * Stand-in for Branch's link properties (see io.branch.referral.Branch): channel and feature.
 */
public class LinkProperties {
    /**
     * Keeps only channel and feature, unlike Branch's fuller LinkProperties.
     */
    private String channel;
    private String feature;

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getFeature() {
        return feature;
    }
}
