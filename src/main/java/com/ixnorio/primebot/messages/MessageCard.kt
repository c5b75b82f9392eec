/*
 * Copies a card's image, title and first button into a card message; a card with no buttons throws
 * an index error on construction.
 */
package com.ixnorio.primebot.messages

import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.Card

class MessageCard(card: Card, speak: Boolean = false) : Message(speak) {
    val imageUri = card.imageUri
    val title = card.title
    val buttonText = card.buttons[0].text
    val buttonLink = card.buttons[0].link

    override val type: Int
        get() = Constants.MESSAGE_TYPE_CARD
}
