/*
 * Converts a detect-intent QueryResult into chat messages on the main thread. handleIntentResponse
 * walks the fulfillment messages in order. It sends payloads to PayloadHandlers and text to
 * handleText, which may hand tagged text to TagHandler, and inserts cards and images directly. The
 * last quick replies are held back until every message has been shown. Those replies then go
 * either to the main menu area or through handleQuickreply, and are saved as the current menu. The
 * activity's retryCount is reset whenever a message is handled successfully.
 */
package com.ixnorio.primebot.retrofit

import android.util.Log

import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.Constants
import com.ixnorio.primebot.R
import com.ixnorio.primebot.Utils
import com.ixnorio.primebot.messages.MessageCard
import com.ixnorio.primebot.messages.MessageImage
import com.ixnorio.primebot.messages.quickReplies.MessageButtonCancelFlux
import com.ixnorio.primebot.messages.quickReplies.MessageQuickReply
import com.ixnorio.primebot.messages.text.MessageTextReceived
import com.ixnorio.primebot.retrofit.responses.detectIntent.OutputContext
import com.ixnorio.primebot.retrofit.responses.detectIntent.QueryResult
import com.ixnorio.primebot.retrofit.responses.detectIntent.QuickReplies
import com.ixnorio.primebot.retrofit.responses.detectIntent.Text
import com.ixnorio.primebot.retrofit.responses.detectIntent.content_type.payload.Content

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ResponseHandler {

    fun handleIntentResponse(
        queryResult: QueryResult,
        localWillSpeak: Boolean,
        activity: BotActivity
    ) {
        // Dispatchers.Main keeps every activity call on the UI thread. delay only suspends the
        // coroutine, so the pauses between messages do not block the UI.
        GlobalScope.launch(Dispatchers.Main) {
            // Only the last quickReplies message survives. If two arrive, the first is overwritten
            // and never shown.
            var lastQuickReplies: QuickReplies? = null
            queryResult.fulfillmentMessages.forEachIndexed { index, fulfillmentMessage ->
                Log.i("handleIntentResponse", fulfillmentMessage.message)
                // Unknown message kinds insert nothing but still count toward the pause logic
                // below. The image branch does not reset retryCount.
                when (fulfillmentMessage.message) {

                    //Payload
                    "payload" -> {
                        PayloadHandlers.handlePayload(
                            fulfillmentMessage.payload,
                            localWillSpeak,
                            activity
                        )
                        activity.retryCount = 0
                    }
                    //Card
                    "card" -> {
                        val card = fulfillmentMessage.card
                        activity.insertMessageAtChat(MessageCard(card))
                        activity.retryCount = 0
                    }
                    //Texto
                    "text" -> {
                        handleText(
                            fulfillmentMessage.text, queryResult.intent.displayName,
                            queryResult.outputContexts, localWillSpeak, activity
                        )
                    }
                    //Image
                    "image" -> {
                        val imageUri = fulfillmentMessage.image.imageUri
                        activity.insertMessageAtChat(
                            MessageImage(
                                imageUri,
                                localWillSpeak
                            )
                        )
                    }
                    //QuickReplies
                    "quickReplies" -> {
                        lastQuickReplies = fulfillmentMessage.quickReplies
                        activity.retryCount = 0
                    }
                }

                // With three messages, 750 ms pauses follow the first and second, and the typing
                // indicator goes after the third. With an empty list the loop never runs, so
                // removeTypingLayout is not called here.
                if (index != queryResult.fulfillmentMessages.lastIndex)
                    delay(750)
                else
                    activity.removeTypingLayout()
            }

            // Replies are shown only when some were received and the intent name is not matched by
            // apiIntentQuickreplyBlackList. Otherwise null is passed to saveMenuAtual.
            val savedReplies = if (lastQuickReplies != null
                && !Utils.containsStringFromList(
                    queryResult.intent.displayName,
                    Constants.apiIntentQuickreplyBlackList
                )
            ) {
                if (Utils.containsStringFromList(
                        queryResult.intent.displayName,
                        Constants.initMenuString
                    )
                ) {
                    // The !! is required because lastQuickReplies is a local var changed inside
                    // the lambda, so Kotlin cannot smart-cast it. The null check above means it is
                    // set at this point.
                    activity.chatInfoAreaManager.showMainMenu(lastQuickReplies!!)
                } else
                    handleQuickreply(
                        lastQuickReplies!!,
                        localWillSpeak,
                        activity
                    )

                lastQuickReplies
            } else null

            activity.botMenuNavigation.saveMenuAtual(
                savedReplies
            )

            // Adds a 500 ms pause after the last message before the cancel button can appear.
            delay(500)
            val responseParametersFields = queryResult.parameters.fields
            if (responseRequiresParameter(responseParametersFields)) {
                activity.insertMessageAtChat(MessageButtonCancelFlux(activity.resources.getString(
                    R.string.bot_reset_session)))
            }
        }
    }

    /**
     * Returns true as soon as any parameter's stringValue is exactly "". A null stringValue does
     * not count, because null?.length == 0 is false. For example, {"a": "", "b": null} gives true,
     * {"b": null} gives false, and an empty map gives false.
     */
    fun responseRequiresParameter(responseParametersFields: Map<String, Content>): Boolean {
        if (responseParametersFields.isNotEmpty()) {
            for (parameter: Map.Entry<String, Content> in responseParametersFields) {
                val value = parameter.value.stringValue
                if (value?.length == 0) return true
            }
        }
        return false
    }

    /**
     * An empty text makes textValue[0] throw StringIndexOutOfBoundsException. The catch then asks
     * the activity to retry instead of inserting a message, and retryCount is not reset.
     */
    private fun handleText(
        text: Text,
        currentIntent: String,
        outputContexts: List<OutputContext>,
        isInput: Boolean,
        atividadePrincipal: BotActivity
    ) {
        val textValue = text.firstText()
        Log.i("handleText", "\"$textValue\"")
        try {
            if (textValue[0] == '<') {
                // Needs at least one character between the brackets on a single line, so "<map>"
                // matches but "<>" does not. If TagHandler returns false, the text falls through
                // and is shown as plain text, tag included.
                val regex = Regex("<.+>")
                if (textValue.contains(regex)) {
                    if (TagHandler.handleTag(
                            textValue,
                            atividadePrincipal,
                            isInput
                        )
                    )
                        return
                }
            }
            //Se não é nenhuma tag, é texto normal
            var trimmedTextValue: String = textValue
            //Remove blank lines from end of message
            for (i in textValue.lastIndex downTo 0) {
                if (textValue[i] != '\n') {
                    trimmedTextValue = textValue.substring(i + 1, textValue.length)
                    break
                }
            }
            trimmedTextValue = textValue.removeSuffix(trimmedTextValue).replace("\n", "<br>")
            atividadePrincipal.insertMessageAtChat(
                MessageTextReceived(
                    trimmedTextValue,
                    isInput,
                    currentIntent,
                    outputContexts
                )
            )

            atividadePrincipal.retryCount = 0
        } catch (exception: StringIndexOutOfBoundsException) {
            Log.e("handleText", exception.message ?: "")
            atividadePrincipal.retryRequest(isInput, true)
        }
    }

    /**
     * The heading is the title when it is non-empty; otherwise it is the main-menu text resource.
     * Then one button is inserted per option, in order, skipping options matched by
     * quickreplyBlackList.
     */
    fun handleQuickreply(quickReplies: QuickReplies, speak: Boolean, activity: BotActivity) {
        if (quickReplies.title != null && quickReplies.title != "")
            activity.insertMessageAtChat(
                MessageTextReceived(
                    quickReplies.title,
                    speak
                )
            )
        else
            activity.insertMessageAtChat(
                MessageTextReceived(
                    activity.resources.getString(
                        R.string.fala_menu_principal_texto
                    ), speak
                )
            )
        for (rep in quickReplies.quickReplies) {
            if (!Utils.containsStringFromList(
                    rep.lowercase(Locale.ROOT),
                    Constants.quickreplyBlackList
                )
            )
                activity.insertMessageAtChat(MessageQuickReply(rep))
        }
    }
}
