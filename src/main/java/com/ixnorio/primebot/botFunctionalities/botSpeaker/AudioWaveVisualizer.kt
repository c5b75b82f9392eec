/*
 * Pushes raw audio bytes into two bar visualizer views taken from the activity layout, giving both
 * views the same bytes, and releases both views when onDestroy is called.
 */
package com.ixnorio.primebot.botFunctionalities.botSpeaker

import com.gauravk.audiovisualizer.visualizer.BarVisualizer
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioWaveVisualizer(private val activity: BotActivity) {

  private val visualizerTop: BarVisualizer = activity.findViewById(R.id.bar_visualizer_top)
  private val visualizerBottom: BarVisualizer = activity.findViewById(R.id.bar_visualizer_bottom)

  fun setWave(byteArray: ByteArray) {
    GlobalScope.launch (Dispatchers.Main) {
      // Each call starts its own coroutine that waits 500 ms and then updates both views, so calls
      // made close together are not merged or cancelled.
      delay(500)
      activity.runOnUiThread {
        visualizerTop.setRawAudioBytes(byteArray)
        visualizerBottom.setRawAudioBytes(byteArray)
      }
    }
  }

  fun onDestroy() {
    visualizerTop.release()
    visualizerBottom.release()
  }
}
