/*
 * Image slider message built with the base defaults for speaking and intent.
 */
package com.ixnorio.primebot.messages

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.chatLayoutManager.ImageSliderObject

class MessageImageSlider(val list: List<ImageSliderObject>) : Message() {
    override val type: Int
        get() = Constants.MESSAGE_TYPE_IMAGE_SLIDER
}
