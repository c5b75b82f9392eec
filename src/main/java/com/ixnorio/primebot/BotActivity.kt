package com.ixnorio.primebot

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.ixnorio.primebot.botFunctionalities.BotLocationProvider
import com.ixnorio.primebot.botFunctionalities.BotMenuNavigation
import com.ixnorio.primebot.botFunctionalities.BotQueries
import com.ixnorio.primebot.botFunctionalities.botSpeaker.BotSpeaker
import com.ixnorio.primebot.botFunctionalities.helpMenu.HelpMenu
import com.ixnorio.primebot.botFunctionalities.helpMenu.HelpMenuResponse
import com.ixnorio.primebot.botFunctionalities.videos.VideosControler
import com.ixnorio.primebot.botVoiceRecognition.BotVoiceRecognitionIntentHandler
import com.ixnorio.primebot.botVoiceRecognition.BotVoiceRecognitionLayoutChanger
import com.ixnorio.primebot.botVoiceRecognition.BotVoiceRecognitionOnResultListener
import com.ixnorio.primebot.botVoiceRecognition.voice_recognition.VoiceRecognition
import com.ixnorio.primebot.chatLayoutManager.ChatAdapter
import com.ixnorio.primebot.chatLayoutManager.ChatInfoAreaManager
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.text.MessageTextReceivedError
import com.ixnorio.primebot.messages.text.MessageTextSent

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.UUID

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BotActivity : AppCompatActivity() {

    // Lista de Broadcast receivers utilizados nessa activity
    private val broadcastReceivers = ArrayList<BroadcastReceiver>()

    /**
     * Set to false once the user sends a text message.
     */
    var chatEmpty = true

    // Contador de tentativas de reenvio da última requisição
    var retryCount = 0
    /**
     * The query text that retryRequest resends.
     */
    var lastRequest = ""

    // Usado para limpar o chat ao inserir a primeira mensagem que não seja de erro
    var firstMenuPending: Boolean = true

    /**
     * Tracked from root layout height changes, not reported by the input method.
     */
    var isKeyboardUp: Boolean = false

    // Detecta se a acessibilidade está ligada
    var accessibilityIsActive: Boolean = false

    // Variaveis para conexao com api
    var baseUrl: String = ""

    // Ícones do avatar do bot e do bot digitando
    var avatarImageResource: Int = 0
    var avatarImageTypingResource: Int = 0
    /**
     * A new random id for each activity instance.
     */
    var uuid: UUID = UUID.randomUUID()

    lateinit var chatAdapter: ChatAdapter
    lateinit var helpMenu: HelpMenu
    lateinit var botSpeaker: BotSpeaker
    lateinit var chatInfoAreaManager: ChatInfoAreaManager
    lateinit var botMenuNavigation: BotMenuNavigation
    lateinit var botLocationProvider: BotLocationProvider
    lateinit var botVoiceRecognition: VoiceRecognition
    lateinit var botVideosControler: VideosControler
    lateinit var recyclerView: RecyclerView;

    /**
     * True while the input holds non-blank text. It decides whether the Lottie button sends or
     * switches to voice.
     */
    var sendTextButtonEnabled = false

    // Informações de usuario
    var userEmail: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ao entrar na activity, desativamos o modo escuro
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // Configura fonte
        configureFont()

        // Configura layout e interfaces
        setContentView(R.layout.activity_bot)
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        configureClickProtectionArea()
        // detectAccessiblity must run before accessiblityGone, because it is the only place
        // accessibilityIsActive becomes true.
        detectAccessiblity()
        accessiblityGone()

        // Configura inputs do usuário
        configureExtras()
        configureClose()
        configureRecyclerView()
        configureTextMessageArea()
        configureBroadcast()

        // Instancia objetos da activity
        chatInfoAreaManager = ChatInfoAreaManager(this@BotActivity)
        botSpeaker = BotSpeaker(this@BotActivity)
        botMenuNavigation = BotMenuNavigation(this@BotActivity)
        botLocationProvider = BotLocationProvider(this@BotActivity)
        botVideosControler = VideosControler(this@BotActivity)

        // Configura elementos da interface de usuário
        configureVoiceRecognition()
        configureKeyboardToggleInteraction()
        configureFooter()

        // Configurado por último, pois os botões do menu dependem do reconhecimento de voz já instanciado
        configureHelpMenu()

        // Envia a primeira mensagem ao bot
        BotQueries.startDetectIntentQuery("Oi", this@BotActivity)
    }

    fun insertMessageAtChat(message: Message) {
        // Resetamos o chat quando a primeira mensagem que não seja de erro for inserida
        if (firstMenuPending && message !is MessageTextReceivedError) {
            chatAdapter.resetChat()
            firstMenuPending = false
        }
        when (message) {
            is MessageTextSent -> {
                // Limpamos os quickreplies quando o usuário envia uma mensagem em texto
                chatAdapter.clearQuickReplies()
                // Quando enviamos um texto, removemos da tela a area de informação
                chatInfoAreaManager.hideInfoArea(true)
                chatEmpty = false
            }
            else -> {
                // Mensagens padrão
            }
        }

        // Insere mensagem
        chatAdapter.addMessage(message, accessibilityIsActive)

        // Foca no final do recyclerView
        recyclerView.scrollToPosition(chatAdapter.itemCount - 1)

        // Reproduz a fala da mensagem
        if (message.willSpeak) {
            // Speech starts only after the message is in the list.
            botSpeaker.speakerHandler.handleMessage(message)
        }
    }

    /**
     * Retry counter state machine. At 0 it posts the need_retry notice, moves to 1 and resends
     * lastRequest. At 1 it moves to 2 and resends silently. At 2 or more it optionally posts
     * request_error, resets to 0 and returns false. So there are at most two resends per failure
     * run, and true means a resend was started.
     */
    fun retryRequest(speak: Boolean, needMessage: Boolean = false): Boolean {
        return when (retryCount) {
            0 -> {
                insertMessageAtChat(MessageTextReceivedError(resources.getString(R.string.need_retry), speak))
                retryCount++
                botSpeaker.willSpeak = speak
                BotQueries.startDetectIntentQuery(lastRequest, this@BotActivity)
                true
            }
            1 -> {
                retryCount++
                botSpeaker.willSpeak = speak
                BotQueries.startDetectIntentQuery(lastRequest, this@BotActivity)
                true
            }
            else -> {
                if (needMessage) {
                    insertMessageAtChat(MessageTextReceivedError(resources.getString(R.string.request_error), speak))
                }
                retryCount = 0
                false
            }
        }
    }

    fun insertTypingLayout(willDelay: Boolean = false) {
        // Insire o layout de bot digitando
        GlobalScope.launch {
            if (willDelay) {
                delay(500)
            }
            runOnUiThread {
                chatAdapter.insertTypingAnimation()
                recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
            }
        }
    }

    fun removeTypingLayout() {
        // Remove o layout de bot digitando
        chatAdapter.removeTypingAnimation()
    }

    fun blockClick() {
        Log.i("clickProtection", "block")
        findViewById<View>(R.id.area_click_protection).visibility = VISIBLE
    }

    fun allowClick() {
        Log.i("clickProtection", "allow")
        findViewById<View>(R.id.area_click_protection).visibility = GONE
    }

    // Usado no caso em que um vídeo finaliza e desejamos mudar o layout da activity
    private fun configureBroadcast() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The action is checked again even though the filter only admits this action, so
                // extra actions added to the filter would not trigger it.
                if (intent.action == "prime_bot_video_stop_change_layout") {
                    botVideosControler.stopWatchingVideoChangeAll()
                    botVideosControler.currentVideoId = ""
                }
            }
        }

        registerReceiver(receiver, IntentFilter("prime_bot_video_stop_change_layout"))
        broadcastReceivers.add(receiver)
    }

    // Configuração da fonte.
    private fun configureFont() {
        // ViewPump.init must run before setContentView so the Calligraphy interceptor applies to
        // the inflated layout. onCreate calls it first for that reason.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(CalligraphyInterceptor(
                        CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/AvenirLTStd-Heavy.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build())
    }

    private fun configureClickProtectionArea() {
        findViewById<View>(R.id.area_click_protection).setOnClickListener {
            // animationsOn of 0 means no info-area animation is running, so the overlay can be
            // dropped. Otherwise it stays visible and keeps swallowing taps. chatInfoAreaManager
            // is read at click time, so it being assigned after this setup in onCreate is fine.
            if (chatInfoAreaManager.animationsOn == 0) {
                it.visibility = GONE
            } else {
                //animando, ignora local click
            }
            Log.i("clickProtection", "click avoided")
        }
    }

    // Checamos a lista de acessibilidade ligadas e, caso o Google TalkBack esteja ligado,
    // marcamos a acessibilidade como ativa
    private fun detectAccessiblity() {
        val accessibilitys = this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val list: ArrayList<String> = arrayListOf()
        // FEEDBACK_ALL_MASK lists every enabled service, whatever its feedback type.
        accessibilitys.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK).forEach {
            list.add(it.id)
            // This is a case-sensitive substring match on the service id. Any enabled service
            // whose id contains "talkback" switches the flag on.
            if (it.id.contains("talkback")) {
                accessibilityIsActive = true
            }
        }
        Log.i("AcessibilidadesAtivadas", "$list")
    }

    private fun configureExtras() {
        intent.run {
            if (hasExtra("baseUrl")) {
                // getStringExtra can return null, so an empty string is stored instead.
                baseUrl = getStringExtra("baseUrl") ?: ""
            }
            if (hasExtra("avatarTyping")) {
                avatarImageTypingResource = getIntExtra("avatarTyping", 0)
            }
            if (hasExtra("avatar")) {
                avatarImageResource = getIntExtra("avatar", 0)
                // avatarTyping is read before avatar, so the typing icon falls back to the avatar
                // only when no typing icon was given or it was 0.
                if (avatarImageTypingResource == 0)
                    avatarImageTypingResource = avatarImageResource
            }
            if (hasExtra("email")) {
                userEmail = getStringExtra("email") ?: ""
            }
            // The default is true, so the close button hides only when the extra is explicitly
            // false.
            if (!getBooleanExtra("btnVoltarVisibility", true)) {
                findViewById<ImageButton>(R.id.btnClose).visibility = GONE
            }
        }
    }

    private fun configureHelpMenu() {
        // Enquanto as informações do help menu são pedidas ao servidor, os botões exibem um aviso
        findViewById<ImageView>(R.id.btnMenu).setOnClickListener {
            if (botVoiceRecognition.isListening) {
                botVoiceRecognition.cancelListening()
            }
            Toast.makeText(this, "Um momento. Estamos carregando o conteúdo do menu", Toast.LENGTH_SHORT).show()
        }

        findViewById<ImageView>(R.id.btnMenu2).setOnClickListener {
            if (botVoiceRecognition.isListening) {
                botVoiceRecognition.cancelListening()
            }
            Toast.makeText(this, "Um momento. Estamos carregando o conteúdo do menu", Toast.LENGTH_SHORT).show()
        }

        // When this callback runs, it replaces the "loading" listeners above. Null data makes both
        // buttons report the menu as unavailable instead.
        BotQueries.getHelpMenu(this@BotActivity) { data: HelpMenuResponse.HelpMenuData? ->
            if (data != null) {
                helpMenu = HelpMenu(this@BotActivity, data)
                findViewById<ImageView>(R.id.btnMenu).setOnClickListener {
                    if (botVoiceRecognition.isListening) {
                        botVoiceRecognition.cancelListening()
                    }
                    helpMenu.show()
                }
                findViewById<ImageView>(R.id.btnMenu2).setOnClickListener {
                    if (botVoiceRecognition.isListening) {
                        botVoiceRecognition.cancelListening()
                    }
                    helpMenu.show()
                }
            } else {
                findViewById<ImageView>(R.id.btnMenu).setOnClickListener {
                    if (botVoiceRecognition.isListening) {
                        botVoiceRecognition.cancelListening()
                    }
                    Toast.makeText(this, "O Menu de ajuda não está disponível", Toast.LENGTH_SHORT).show()
                }
                findViewById<ImageView>(R.id.btnMenu2).setOnClickListener {
                    if (botVoiceRecognition.isListening) {
                        botVoiceRecognition.cancelListening()
                    }
                    Toast.makeText(this, "O Menu de ajuda não está disponível", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Configura o objeto responsável por manipular a recyclerView, um objeto customizado, o [ChatAdapter].
    private fun configureRecyclerView() {
        recyclerView = findViewById(R.id.bot_recycler_view)

        chatAdapter = ChatAdapter(this@BotActivity)
        recyclerView.adapter = chatAdapter
        val layoutManager = object : LinearLayoutManager(this) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
                val millisecondsPerInch = 300f
                val smoothScroller = object : LinearSmoothScroller(this@BotActivity) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                        // Scroll speed is 300 ms per inch, converted to ms per pixel. At 420 dpi
                        // that is 300 / 420 ≈ 0.71 ms per pixel, so a 1000 px jump takes about 714
                        // ms.
                        return millisecondsPerInch / displayMetrics.densityDpi
                    }
                }
                smoothScroller.targetPosition = position;
                startSmoothScroll(smoothScroller);
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                recyclerView.postDelayed({
                    recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
                }, 75)
            }
        }
    }

    // Configura o comportamento da activity quando o teclado for aberto ou fechado.
    private fun configureKeyboardToggleInteraction() {
        // Verifica se o teclado está visível utilizando a diferença de altura do layout
        findViewById<ConstraintLayout>(R.id.background).addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // oldBottom is 0 on the first layout pass, so that pass is skipped rather than
                // mistaken for a keyboard change.
                if (oldBottom != 0) {
                    // A drop of more than 200 px in the root's bottom edge is read as the keyboard
                    // opening. For example, 1900 → 1100 is 800 px and counts as "up". Smaller
                    // changes are ignored in both directions.
                    if (oldBottom - bottom > 200) { // Teclado Levantado
                        isKeyboardUp = true
                        chatInfoAreaManager.keyboardToggleInteraction(true)
                        // The clickable overlay over the input is hidden while the keyboard is up
                        // so taps reach the EditText itself.
                        findViewById<View>(R.id.input_text_clickable).visibility = GONE
                        findViewById<EditText>(R.id.input_text).requestFocus()
                    } else if (bottom - oldBottom > 200) { // Teclado Baixado
                        isKeyboardUp = false
                        chatInfoAreaManager.keyboardToggleInteraction(false)
                        findViewById<View>(R.id.input_text_clickable).visibility = VISIBLE
                    }
                }
            }
        })
    }

    private fun configureFooter() {
        findViewById<TextView>(R.id.btn_menu_init).setOnClickListener { botMenuNavigation.showMenuInicial() }
        findViewById<TextView>(R.id.btn_menu_back).setOnClickListener { botMenuNavigation.showMenuAnterior() }
        configureVoiceInputButton()
        findViewById<ImageView>(R.id.btnKeyboard).setOnClickListener {
            if (botVoiceRecognition.isListening) {
                botVoiceRecognition.cancelListening()
            }
            toggleFooterState(1)
        }

    }

    // Configuração responsável por programar a caixa de texto que recebe as mensagens em texto do usuário
    private fun configureTextMessageArea() {
        findViewById<View>(R.id.input_text_clickable).setOnClickListener {
            // hideInfoArea returning false means nothing was hidden, so the keyboard is toggled
            // here. Otherwise the toggle is passed to it as a callback.
            if (!chatInfoAreaManager.hideInfoArea { toggleKeyboard() }) {
                toggleKeyboard()
            }
        }

        findViewById<ImageView>(R.id.btn_bot_speech).setOnClickListener {
            botSpeaker.stopSpeaking()
            toggleFooterState()
        }

        findViewById<EditText>(R.id.input_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Trimming makes whitespace-only input count as empty. sendTextButtonEnabled
                // guards both branches so the animation runs only on an empty/non-empty
                // transition, not on every keystroke.
                if (s?.trim().isNullOrEmpty()) {
                    if (sendTextButtonEnabled) {
                        sendTextButtonEnabled = false
                        // A negative Lottie speed plays the animation backwards, turning the send
                        // icon back into the voice icon.
                        findViewById<LottieAnimationView>(R.id.btn_text_to_audio).speed = -1f
                        // If the animation is already running, changing the speed alone reverses
                        // it in place, so it is not restarted.
                        if (!findViewById<LottieAnimationView>(R.id.btn_text_to_audio).isAnimating) {
                            findViewById<LottieAnimationView>(R.id.btn_text_to_audio).playAnimation()
                        }
                        findViewById<View>(R.id.text_box_holder).visibility = View.VISIBLE
                    }
                } else {
                    if (!sendTextButtonEnabled) {
                        sendTextButtonEnabled = true
                        findViewById<LottieAnimationView>(R.id.btn_text_to_audio).speed = 1f
                        if (!findViewById<LottieAnimationView>(R.id.btn_text_to_audio).isAnimating) {
                            findViewById<LottieAnimationView>(R.id.btn_text_to_audio).playAnimation()
                        }
                        findViewById<View>(R.id.text_box_holder).visibility = View.GONE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<LottieAnimationView>(R.id.btn_text_to_audio).setOnClickListener {
            if (sendTextButtonEnabled) {
                val request = findViewById<EditText>(R.id.input_text).text.toString().trim()
                if (!request.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.input_text).setText("")
                    // toggleSoftInput flips the keyboard's state, so it is called only when the
                    // keyboard is up; otherwise it would open it.
                    if (isKeyboardUp) {
                        toggleKeyboard()
                    }

                    insertMessageAtChat(MessageTextSent(request))
                    BotQueries.startDetectIntentQuery(request, this@BotActivity)
                }
            } else {
                // Sem texto digitado, o botão volta ao footer de fala e inicia a captura de voz
                if (isKeyboardUp) {
                    toggleKeyboard()
                    GlobalScope.launch {
                        delay(200) // Delay para dar tempo para o teclado fechar e então abrir os layouts do bot
                        runOnUiThread {
                            toggleFooterState()
                            // callOnClick runs the btnSpeak listener, which stops the bot's speech
                            // and starts listening.
                            findViewById<LottieAnimationView>(R.id.btnSpeak).callOnClick()
                        }
                    }
                } else {
                    toggleFooterState()
                    findViewById<LottieAnimationView>(R.id.btnSpeak).callOnClick()
                }
            }
        }
    }

    // Troca o estado do footer:
    // Estado 0 - Estado comum em que o "falar" é o principal layout
    // Estado 1 - Usuário abriu o teclado para pedir um texto
    // Estado 2 - Estado em que o bot está falando e o usuário possuiu um botão que interrompe a fala atual
    fun toggleFooterState(state: Int = 0) {
        // Posting to the UI thread makes this callable from background threads. Values other than
        // 0, 1 or 2 change nothing.
        runOnUiThread {
            when (state) {
                2 -> {
                    findViewById<ConstraintLayout>(R.id.footer_text).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.footer_user_speech).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.footer_bot_speech).visibility = VISIBLE
                }
                1 -> {
                    findViewById<ConstraintLayout>(R.id.footer_text).visibility = VISIBLE
                    findViewById<ConstraintLayout>(R.id.footer_user_speech).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.footer_bot_speech).visibility = GONE
                }
                0 -> {
                    findViewById<ConstraintLayout>(R.id.footer_text).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.footer_user_speech).visibility = VISIBLE
                    findViewById<ConstraintLayout>(R.id.footer_bot_speech).visibility = GONE
                }
            }
        }
    }

    // Função para mudar o estado do teclado, visível => oculto, oculto => visível
    fun toggleKeyboard() {
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is flipped rather than set, so callers must know the current state;
        // isKeyboardUp is tracked from layout changes for that.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    // Botao Sair da Activity
    private fun configureClose() {
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            Log.i("closeBtn", "clicked")
            this@BotActivity.finish()
        }
    }

    private fun configureVoiceRecognition() {
        // Instancia classe que usará o reconhecimento de voz e redefine seus objetos para se comunicar com esta activity
        botVoiceRecognition = VoiceRecognition(this, BotVoiceRecognitionOnResultListener(this))
        botVoiceRecognition.voiceRecognitionIntentHandler = BotVoiceRecognitionIntentHandler(this)
        botVoiceRecognition.voiceRecognitionLayoutChanger = BotVoiceRecognitionLayoutChanger(this)
    }

    // Esta configuração acomodará o comportamente do botão de gravar voz do usuário
    private fun configureVoiceInputButton() {
        findViewById<LottieAnimationView>(R.id.btnSpeak).setOnClickListener {
            botSpeaker.stopSpeaking()
            if (botVoiceRecognition.isListening) {
                botVoiceRecognition.endListening()
            } else {
                botVoiceRecognition.listen()
            }
        }
    }

    // The request code tells whether the location is sent once permission is granted.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            when (requestCode) {
                Constants.PERMISSION_ID_LOCATION_REQUEST_TO_SEND -> botLocationProvider.getLastLocation(true)
                Constants.PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND -> botLocationProvider.getLastLocation(false)
            }
        }
    }

    //Ao apertar o botao de voltar, caso a area de informação esteja aberta, ela será fechada
    override fun onBackPressed() {
        // hideInfoArea returns true when it closed the info area. In that case back is consumed
        // and the activity stays open.
        if (!chatInfoAreaManager.hideInfoArea()) {
            super.onBackPressed()
        }
    }

    // Ao fechar a activity, desconectamos todos os objetos de broadcast e de voice recognition
    override fun onDestroy() {
        botVoiceRecognition.onDestroy()
        botSpeaker.stopSpeaking()
        botSpeaker.shutdown()
        // This tells the video side that the activity is finishing, before this activity's own
        // receivers are removed.
        this@BotActivity.sendBroadcast(Intent("prime_bot_video_finish_activity"))
        // This unregisters every receiver added in configureBroadcast; each one was registered
        // once in onCreate.
        broadcastReceivers.forEach {
            this@BotActivity.unregisterReceiver(it)
        }
        Log.i("DESTROY", "it")
        super.onDestroy()
    }

    // Pausar a activity interrompe a captura de som, caso esteja havendo uma captura
    override fun onPause() {
        super.onPause()
        findViewById<EditText>(R.id.input_text).clearFocus()
        botVoiceRecognition.onPause()
        botSpeaker.stopSpeaking()
    }

    override fun onResume() {
        super.onResume()
        botVoiceRecognition.onResume()
    }

    // Recursoo usado para definir a fonte utilizada na activiy
    override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context with ViewPump is what lets the interceptor set up in
        // configureFont take effect. attachBaseContext runs before onCreate.
        super.attachBaseContext(newBase?.let { ViewPumpContextWrapper.wrap(it) })
    }

    // Se a acessibilidade está ligada, o botão de teclado é ocultado.
    private fun accessiblityGone() {
        // Depends on detectAccessiblity having already run.
        if (accessibilityIsActive) {
            findViewById<ImageView>(R.id.btnKeyboard).visibility = GONE
        }
    }
}
