/*
 * Opens a video in PopOutVideoActivity and keeps the registered chat holders in step with it.
 * startVideo first switches every holder out of its watching layout, records the new id, switches
 * only the holders whose videoId matches, and then launches the activity with the id as the
 * "videoID" extra.
 */
package com.ixnorio.primebot.botFunctionalities.videos

import android.content.Intent
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.chatLayoutManager.holders.youtubeHolders.YoutubePlayerHolder
import java.util.ArrayList

class VideosControler(private val activity: BotActivity) {

    private var videoHolders = ArrayList<YoutubePlayerHolder>()
    var currentVideoId = ""

    fun startVideo(id: String){
        stopWatchingVideoChangeAll()
        currentVideoId = id
        startWatchingVideoChangeAll()
        val intent = Intent(activity, PopOutVideoActivity::class.java)
        intent.putExtra("videoID", id)
        activity.startActivity(intent)
    }

    fun addToVideoList(holder: YoutubePlayerHolder){
        videoHolders.add(holder)
    }

    private fun startWatchingVideoChangeAll(){
        for(holder in videoHolders){
            // Every holder showing the same id switches; a holder added twice is called twice.
            if(currentVideoId == holder.videoId){
                holder.videoStartWatchingChangeLayout()
            }
        }
    }

    fun stopWatchingVideoChangeAll(){
        for(holder in videoHolders){
            holder.videoStopWatchingChangeLayout()
        }
    }

}
