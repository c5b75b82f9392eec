/*
 * Controls the overlay above the chat: a dimming background, an info text, a quick-reply menu, a
 * speech preview and a menu navigation bar, all looked up from the activity's layout when the
 * manager is built. Showing and hiding run as chained androidx transitions. On show, the
 * background fades in before the area slides in. On hide, the area slides out before the
 * background fades. While the chat is empty, the area stays open unless a close is forced, and the
 * menu can be built from quick replies.
 */
package com.ixnorio.primebot.chatLayoutManager

import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.google.android.flexbox.FlexboxLayout
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.R
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.messages.text.MessageTextSent
import com.ixnorio.primebot.retrofit.responses.detectIntent.QuickReplies

import java.util.UUID

class ChatInfoAreaManager(private val activity: BotActivity){

    private val chatInfoArea: View =
        activity.findViewById(R.id.chatInfoArea)
    private val chatInfoBackground: View =
        activity.findViewById(R.id.chatInfoAreaBackground)
    private val chatInfoText: TextView =
        activity.findViewById(R.id.chatInfoText)
    private val chatInfoMenuList: FlexboxLayout =
        activity.findViewById(R.id.chatInfoMenuList)
    /**
     * Text put back into chatInfoText when the area closes, or by clearInfoText while the menu is
     * visible; firstMenuAppear sets it from the menu title or a string resource.
     */
    private var fixedText: String = ""
    private val chatInfoSpeechText: TextSwitcher = activity.findViewById(R.id.chatInfoSpeechText)
    private val speechText1: TextView = activity.findViewById(R.id.chatInfoSpeechText1)
    private val speechText2: TextView = activity.findViewById(R.id.chatInfoSpeechText2)
    /**
     * Larger line count of the two preview views after the previous update; setSpeechTextPreview
     * compares new counts against it.
     */
    private var textLines: Int = 0
    private val areaMenuNav: RelativeLayout = activity.findViewById(R.id.area_menu_nav)
    /**
     * Rises at the start and falls at the end of each transition that has an end callback;
     * showInfoArea and hideInfoArea do nothing while it is non-zero.
     */
    var animationsOn = 0


    init {
        // Voice listening is cancelled even when hideInfoArea then refuses because the chat is
        // empty.
        this.chatInfoBackground.setOnClickListener {
            activity.botVoiceRecognition.cancelListening()
            hideInfoArea()
        }
        // Checking chatEmpty here keeps listening running and the area open before the first
        // message.
        this.chatInfoArea.setOnClickListener {
            if (!activity.chatEmpty) {
                activity.botVoiceRecognition.cancelListening()
                hideInfoArea()
            }
        }
        this.chatInfoMenuList.setOnClickListener {
            if (!activity.chatEmpty) {
                activity.botVoiceRecognition.cancelListening()
                hideInfoArea()
            }
        }

        // Lets long previews scroll inside the view bounds instead of being cut off.
        speechText1.movementMethod = ScrollingMovementMethod()
        speechText2.movementMethod = ScrollingMovementMethod()
        chatInfoSpeechText.setInAnimation(activity, android.R.anim.fade_in)
        chatInfoSpeechText.setOutAnimation(activity, android.R.anim.fade_out)
    }

    fun showInfoText(string: String){
        chatInfoText.text = string
        // Only a GONE area is opened; an INVISIBLE one stays hidden.
        if (chatInfoArea.visibility == View.GONE)
            showInfoArea()
    }

    fun clearInfoText(){
        if (chatInfoMenuList.visibility != View.VISIBLE) {
            hideInfoArea()
        } else {
            chatInfoText.text = fixedText
        }
    }

    fun setSpeechTextPreview(string: String){
        // Both texts are saved because setCurrentText below overwrites the current child only to
        // measure the new line count.
        val temp1 = speechText1.text.toString()
        val temp2 = speechText2.text.toString()
        chatInfoSpeechText.setCurrentText(string)
        val num1 = speechText1.lineCount
        val num2 = speechText2.lineCount
        // Skip the fade when the preview grows past three lines, otherwise keep it
        if ((num1 > 3 && num1 > textLines) || (num2 > 3 && num2 > textLines)){
            chatInfoSpeechText.setInAnimation(null)
            chatInfoSpeechText.setOutAnimation(null)
        } else {
            chatInfoSpeechText.setInAnimation(activity, android.R.anim.fade_in)
            chatInfoSpeechText.setOutAnimation(activity, android.R.anim.fade_out)
        }
        // The larger count is kept because which child holds the measured text depends on which
        // one is current.
        textLines =  if (num1 > num2) num1 else num2
        // Restoring the saved texts makes setText switch from the old preview, not from the
        // measuring copy.
        speechText1.text = temp1
        speechText2.text = temp2
        chatInfoSpeechText.setText(string)
    }

    fun showTextPreview(){
        chatInfoSpeechText.visibility = View.VISIBLE
        // Both children are cleared so the next preview starts empty and no stale text fades out.
        chatInfoSpeechText.setCurrentText("")
        speechText1.text = ""
        speechText2.text = ""
    }

    fun hideTextPreview(){
        chatInfoSpeechText.setCurrentText("")
        speechText1.text = ""
        speechText2.text = ""
        chatInfoSpeechText.visibility = View.GONE
    }

    /**
     * With an empty chat, the area slides in directly without the background; otherwise the
     * background-then-area sequence runs. menuDown is cleared at once, before any transition ends.
     */
    fun showMainMenu(menu: QuickReplies? = null){
        chatInfoMenuList.visibility = View.VISIBLE
        if (activity.chatEmpty)
            firstMenuAppear(menu = menu)
        else {
            showInfoArea()
        }
        activity.botMenuNavigation.menuDown = false
    }

    /**
     * allowClick runs only in the inner callback, so clicks stay blocked across both steps.
     */
    private fun showInfoArea(){
        if (animationsOn == 0) {
            toggleVisibility(chatInfoBackground, true, Fade()) {
                toggleVisibility(
                    chatInfoArea,
                    true
                )
                {
                    activity.allowClick()
                }
            }
        }
    }

    /**
     * Unlike showInfoArea, this has no animationsOn check.
     */
    private fun firstMenuAppear(menu: QuickReplies?){
        if (activity.chatEmpty) {
            if (menu != null) {
                // Old buttons are removed first, so repeated calls do not duplicate entries.
                chatInfoMenuList.removeAllViews()
                fixedText = if (!menu.title.isNullOrEmpty())
                            menu.title
                        else
                            activity.resources.getString(R.string.fala_menu_principal_texto)
                // Text already shown is kept; fixedText fills it only when it is empty.
                if (chatInfoText.text.isEmpty())
                    chatInfoText.text = fixedText
                for (element in menu.quickReplies) {
                    val view = LayoutInflater.from(activity).inflate(
                        R.layout.item_menu_quickreply,
                        chatInfoMenuList,
                        false
                    )
                    view.findViewById<TextView>(R.id.message_text).text = element
                    // A tap sets a new conversation UUID, resets navigation, adds the reply as a
                    // sent message, then sends it as a detect-intent query.
                    view.findViewById<TextView>(R.id.message_text).setOnClickListener {
                        activity.uuid = UUID.randomUUID()
                        activity.botMenuNavigation.resetToFirstMenu()
                        activity.insertMessageAtChat(MessageTextSent(element))
                        BotQueries.startDetectIntentQuery(element, activity)
                    }
                    chatInfoMenuList.addView(view)
                }
            }
        }
        if (activity.isKeyboardUp)
            activity.toggleKeyboard()
        toggleVisibility(chatInfoArea, true) {
            activity.allowClick()
        }
    }

    /**
     * With messages, only the navigation bar hides while the keyboard is up. With an empty chat,
     * raising the keyboard forces the area closed and lowering it reopens the menu.
     */
    fun keyboardToggleInteraction(keyboardUp: Boolean){
        if (!activity.chatEmpty)
            toggleVisibility(areaMenuNav, !keyboardUp, Fade())
        else if (keyboardUp)
            hideInfoArea(true)
        else
            showMainMenu()
    }

    /**
     * Returns true only when a close sequence started. It returns false when the chat is empty
     * without forceClose, when a transition is running, or when the area is already GONE; the
     * callback runs after both transitions end.
     */
    fun hideInfoArea(forceClose: Boolean = false, callback: (() -> Unit)? = null): Boolean{
        if ((!activity.chatEmpty || forceClose) && animationsOn == 0){
            if (chatInfoArea.visibility == View.GONE)
                return false
            toggleVisibility(chatInfoArea, false) {
                toggleVisibility(chatInfoBackground, false, transition = Fade()) {
                    // Runs after the background fade: the menu is hidden, the text is reset, and
                    // the nav bar is shown only if the chat has messages.
                    chatInfoMenuList.visibility = View.GONE
                    chatInfoText.text = fixedText
                    toggleVisibility(areaMenuNav, !activity.chatEmpty, Fade())
                    callback?.invoke()
                    activity.allowClick()
                    activity.botMenuNavigation.menuDown = true
                    Log.i("hideInfoArea", "done")
                }
            }
            return true
        } else
            return false
    }

    /**
     * Limits the transition to this view for 250 ms and animates the parent's next layout change.
     * Without endTransitionFunc, no listener is added, so the transition neither blocks clicks nor
     * changes animationsOn.
     */
    internal fun toggleVisibility(
        view: View,
        show: Boolean,
        transition: Transition = Slide(),
        endTransitionFunc: (() -> Unit)? = null
    ){
        transition.duration = 250
        transition.addTarget(view)
        // animationsOn counts running transitions; clicks stay blocked until the end callback
        if (endTransitionFunc != null)
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {
                    animationsOn--
                    endTransitionFunc()
                }
                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionStart(transition: Transition) {
                    activity.blockClick()
                    animationsOn++
                }
            })
        // The view's parent must be a ViewGroup, or this cast throws.
        TransitionManager.beginDelayedTransition(view.parent as ViewGroup, transition)
        activity.runOnUiThread {
            view.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
