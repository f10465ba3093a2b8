/*
 * Stand-in for the YouTube Android Player API, which no reachable registry serves: only the member
 * that VideosAdapter.kt calls. Builds the intent that hands the video to the YouTube app's player.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    public static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeStandalonePlayer() {}

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
                                           int timeMillis, boolean autoplay, boolean lightboxMode) {
        if (videoId == null || videoId.isEmpty()) throw new IllegalArgumentException("videoId is empty");
        // This stub sends a youtu.be view link rather than starting the real API's standalone
        // player activity.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://youtu.be/" + videoId + "?t=" + timeMillis / 1000));
        intent.setPackage(YOUTUBE_PACKAGE);
        intent.putExtra("developer_key", developerKey);
        intent.putExtra("video_id", videoId);
        intent.putExtra("start_time_millis", timeMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightboxMode);
        intent.putExtra("app_package", activity.getPackageName());
        return intent;
    }
}
