/*
 * Plays one fixed remote video in the activity_video_preview layout. Playback starts only once the
 * VideoView reports that it is prepared, and the video then loops indefinitely.
 */
package com.mitavel.android.ui.activity

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.mitavel.android.R

class VideoPlayerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)

        val uri = Uri.parse("https://media.example/chatvideos/7/Video-2019-03-15T07.08.40.862.mp4")
        findViewById<VideoView>(R.id.videoView).setVideoURI(uri)
        // Looping is set on the MediaPlayer passed to the prepared callback, before start is
        // called.
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener { mp ->
            mp.isLooping = true
            findViewById<VideoView>(R.id.videoView).start()
        }
    }
}
