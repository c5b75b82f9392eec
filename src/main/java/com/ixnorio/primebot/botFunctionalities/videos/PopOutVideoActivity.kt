/*
 * Plays one YouTube video full screen in an activity that can shrink to picture-in-picture.
 * onCreate reads the "videoID" extra and then sets up the player view. When the player is ready,
 * the listener stores it, installs a default UI with an added picture-in-picture button, and loads
 * videoID. A later intent delivered through onNewIntent replaces videoID and reloads it in the
 * stored player. A receiver registered in onCreate finishes the activity, and onDestroy releases
 * the player, unregisters that receiver and broadcasts "prime_bot_video_stop_change_layout".
 */
package com.ixnorio.primebot.botFunctionalities.videos

import android.annotation.TargetApi
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.ixnorio.primebot.R

class PopOutVideoActivity: AppCompatActivity() {

    private var youTubePlayerView: YouTubePlayerView? = null
    private var player: YouTubePlayer? = null
    private var playerUiController: DefaultPlayerUiController? = null
    var videoID = ""
    /**
     * Built once when the activity is constructed, with no aspect ratio set; it is null below API
     * 26, so startPIPMode's let call does nothing there.
     */
    private val params = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PictureInPictureParams.Builder().build() else null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        // This must run before initYouTubePlayerView, because onReady reads videoID; the Boolean
        // it returns is ignored here.
        getExtras(intent)
        initYouTubePlayerView()
        // BotActivity broadcasts this when the chat closes.
        registerReceiver(finishReceiver, IntentFilter("prime_bot_video_finish_activity"))
    }

    /**
     * Property initializers run during construction, so this receiver already exists when onCreate
     * registers it.
     */
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            getExtras(intent)
        }
        // player stays null until onReady, so an intent that arrives earlier only updates videoID,
        // which onReady then loads. A null intent keeps the old id, and the video restarts at 0
        // seconds.
        player?.loadOrCueVideo(lifecycle,videoID,0.0f)
        player?.play()
    }

    // Reads the video id from the intent; returns true when it differs from the current one
    private fun getExtras(intent: Intent): Boolean{
        //lets get the intent an its extras
        val newVideoID = intent.getStringExtra("videoID") ?: ""
        // A missing extra becomes "", so a later intent without one counts as a change and clears
        // the current id.
        val changed = newVideoID != videoID
        videoID = newVideoID
        return changed
    }

    private fun initYouTubePlayerView() {
        youTubePlayerView = findViewById(R.id.video)
        youTubePlayerView?.enterFullScreen()
        youTubePlayerView?.let { lifecycle.addObserver(it) }
        youTubePlayerView?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                player = youTubePlayer
                initPictureInPicture(youTubePlayerView, youTubePlayer)
                // Passing the lifecycle lets the helper choose between loading the video and only
                // cueing it; playback always starts at 0.0 seconds.
                youTubePlayer.loadOrCueVideo(lifecycle,videoID,0.0f)
                youTubePlayer.play()
            }
        })
    }

    private fun initPictureInPicture(youTubePlayerView: YouTubePlayerView?, youTubePlayer: YouTubePlayer) {
        val picInPicIcon = ImageView(this)
        picInPicIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_picture_in_picture_24dp))
        picInPicIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startPIPMode(true)
            }
        })
        // The !! throws if R.id.video was not found. The default controller replaces the player's
        // built-in UI, and the icon is then appended to its controls.
        playerUiController = DefaultPlayerUiController(youTubePlayerView!!, youTubePlayer)
        youTubePlayerView.setCustomPlayerUi(playerUiController!!.rootView)
        playerUiController!!.addView(picInPicIcon)
    }


    @TargetApi(Build.VERSION_CODES.O)
    private fun startPIPMode(showMsg: Boolean = false) {
        // On API 26+ without the feature, nothing happens. Below API 26, the dialog appears only
        // for the icon tap, which passes true; onBackPressed passes false, so nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val hasPIPModeFeature = packageManager
                    .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            if (hasPIPModeFeature) {
                params ?.let { this.enterPictureInPictureMode(it) }
            }
        } else if (showMsg) {
            AlertDialog.Builder(this)
                    .setTitle("Can't enter picture in picture mode")
                    .setMessage("In order to enter picture in picture mode you need a SDK " +
                            "version >= N.")
                    .show()
        }
    }

    override fun onPictureInPictureModeChanged(isInPIPMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPIPMode, newConfig)
        // Controls are hidden while in picture-in-picture and shown again on return; entering the
        // mode also sets RESULT_CANCELED.
        if (isInPIPMode) {
            playerUiController?.showUi(false)
            setResult(Activity.RESULT_CANCELED)
        } else {
            playerUiController?.showUi(true)
        }
    }

    private fun sendVideoStopBroadcast(){
        sendBroadcast(Intent("prime_bot_video_stop_change_layout"))
    }

    /**
     * On API 26+ with the picture-in-picture feature, the first back press asks for
     * picture-in-picture. A back press while already in picture-in-picture, or on a device
     * without the feature, closes the activity.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isInPictureInPictureMode && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                this.startPIPMode()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The player is released first, then the receiver registered in onCreate is removed, and
        // only then is the stop broadcast sent.
        youTubePlayerView?.release()
        unregisterReceiver(finishReceiver)
        sendVideoStopBroadcast()
        super.onDestroy()
    }
}
