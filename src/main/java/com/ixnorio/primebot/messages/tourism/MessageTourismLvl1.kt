/*
 * Wraps a first-level tourism response unchanged in a message and tags it with the level-one type.
 */
package com.ixnorio.primebot.messages.tourism

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.retrofit.responses.tourism.Lvl1Response

class MessageTourismLvl1(val content: Lvl1Response) : Message() {

    override val type: Int
        get() = Constants.MESSAGE_TYPE_TOURISM_1
}
