package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Branch's link SDK, whose link server can't be had here. initSession answers from
 * the launch Uri itself: its query parameters, with +clicked_branch_link true when it has any.
 * Answers arrive later on the main thread, as from the real SDK.
 */
public class Branch {
    private static Branch instance;

    public static Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /**
     * activity is ignored, and the error passed back is always null, unlike Branch when a session
     * fails.
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            Set<String> names = data == null ? Collections.<String>emptySet() : data.getQueryParameterNames();
            for (String name : names) {
                params.put(name, data.getQueryParameter(name));
            }
            params.put("+clicked_branch_link", !names.isEmpty());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(params, null));
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
