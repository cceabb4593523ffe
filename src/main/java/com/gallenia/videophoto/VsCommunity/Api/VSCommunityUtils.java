package com.gallenia.videophoto.VsCommunity.Api;

import java.util.UUID;

/**
 * Helpers of the requests to the app's servers.
 */
public class VSCommunityUtils {
    /** A new id for one request. */
    public static String getRequestID() {
        return UUID.randomUUID().toString();
    }
}
