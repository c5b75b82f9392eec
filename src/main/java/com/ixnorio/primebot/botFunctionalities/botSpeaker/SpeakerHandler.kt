/*
 * Turns chat messages into speech by sending each message type to a formatter that builds
 * Portuguese sentences and queues them on BotSpeaker. Text replies are converted from HTML to
 * plain text and then handled by intent. Contact and help-desk intents can open the keyboard after
 * speaking, and bus timetable replies are rewritten as full sentences. Ticket messages are read
 * aloud field by field.
 */
package com.ixnorio.primebot.botFunctionalities.botSpeaker

import androidx.core.text.HtmlCompat
import com.ixnorio.primebot.BotActivity
import com.ixnorio.primebot.messages.Message
import com.ixnorio.primebot.messages.chamado.MessageChamado
import com.ixnorio.primebot.messages.chamado.MessageChamadosList
import com.ixnorio.primebot.messages.text.MessageTextReceived
import com.ixnorio.primebot.retrofit.responses.detectIntent.OutputContext

class SpeakerHandler(private val speaker: BotSpeaker, private val activity: BotActivity) {

  /**
   * Message types other than these three produce no speech.
   */
  fun handleMessage(message: Message) {
    when (message) {
      is MessageTextReceived -> handleBotTextResponseIntent(message)
      is MessageChamado      -> handleChamado(message)
      is MessageChamadosList -> handleListaChamados(message)
    }
  }

  private fun handleBotTextResponseIntent(message: MessageTextReceived) {

    val text = HtmlCompat.fromHtml(message.text, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    // The three contact and help-desk intents share one handler, and the two timetable intents
    // share another. Any other intent falls back to plain handling.
    when (message.intent) {
      "contato.email" -> {
        handleOpenKeyBoardBotText(text, message.outputContexts)
      }
      "help.desk_abrir.chamado" -> {
        handleOpenKeyBoardBotText(text, message.outputContexts)
      }
      "help.desk_resetar.senha" -> {
        handleOpenKeyBoardBotText(text, message.outputContexts)
      }
      "pontovitoria.horarios.no.ponto" -> {
        handleHorarios(text)
      }
      "pontovitoria.horarios.no.ponto.mais.proximo" -> {
        handleHorarios(text)
      }
      "pontovitoria.informacoes.ponto" -> {
        handleInfoPonto(text)
      }
      else -> handleBotText(text)
    }
  }

  private fun handleBotText(text: String) {
    // Text that contains an http or https link is not spoken at all.
    if (!text.contains("http://") && !text.contains("https://")) {
      speaker.googleSpeakAddToQueue(text)
    }
  }

  private fun handleInfoPonto(text: String) {
    if (text.contains("Linhas no ponto")) {
      // For stop info that lists lines, colons become periods and commas become semicolons before
      // the text is spoken.
      speaker.googleSpeakAddToQueue(
              text.replace(":", ".")
                      .replace(",", ";"))
    } else {
      speaker.googleSpeakAddToQueue(text)
    }
  }

  private fun handleHorarios(text: String) {
    // Blocks are separated by blank lines: the first block is the header, and each later block
    // describes one bus line.
    val list = text.split("\n\n")

    //If the webhook returned a available text bus list(Not default response)
    if (list[0].contains("Horários dos ônibus")) {

      val size = list.size
      var finalMessage = "Horários dos ônibus:\n"

      (1 until size).forEach {
        val splitList = list[it].split("\n")
        var counter = 0

        //If the first line is empty, skip it
        if (splitList[0].isEmpty()) {
          counter++
        }

        if (splitList.size > counter + 1) {

          // Example: the block "Linha 500\n10:30—5 min\n10:50—25 min" gives splitTwo ["10:30", "5
          // min"]. That produces "A Linha 500 está prevista para passar daqui a 5 min, às 10:30."
          // and then a next-bus sentence for 25 min at 10:50. A block holding only the name gets
          // the no-forecast sentence instead.
          val splitTwo = splitList[counter + 1].split("—")

          finalMessage += "A ${splitList[counter]} está prevista para passar daqui a ${splitTwo[1]}, às ${splitTwo[0]}. "

          //If it has more than one previsions
          if (splitList.size > counter + 2) {
            val splitThree = splitList[counter + 2].split("—")
            finalMessage += "O próximo ônibus da linha irá passar daqui a ${splitThree[1]}, às ${splitThree[0]}."
          } else {
            finalMessage += "E não possui outras previsões até o momento."
          }
        } else {
          finalMessage += "A ${splitList[counter]} não possui previsões no momento."
        }
      }
      speaker.googleSpeakAddToQueue(finalMessage)
    } else {
      //The webhook returned a default message
      speaker.googleSpeakAddToQueue(text)
    }
  }

  private fun handleOpenKeyBoardBotText(text: String, outputContexts: List<OutputContext>) {
    if (!text.contains("http://") && !text.contains("https://")) {
      // Only when an output context name contains params_email does the end of speech switch the
      // footer to state 1 and open the keyboard if it is not already up.
      if(isParamInContexts("email", outputContexts)) {
        speaker.googleSpeakAddToQueue(text) {
          activity.toggleFooterState(1)
          if(!activity.isKeyboardUp) {
            activity.toggleKeyboard()
          }
        }
      } else {
        speaker.googleSpeakAddToQueue(text)
      }
    }
  }

  /**
   * The match is a substring test on the context name, so a longer name that contains params_email
   * also counts. It returns at the first hit, and an empty list gives false.
   */
  private fun isParamInContexts(param: String, ocs: List<OutputContext>): Boolean {
    val compareTo = "params_$param"
    ocs.forEach { oc ->
      if (oc.name.contains(compareTo)) {
        return true
      }
    }
    return false
  }

  private fun handleChamado(message: MessageChamado) {

    val cod: String = "Chamado de número ${message.code}. "
    val category: String = "Categorizado como: ${message.title}. "
    // Every space in the date string becomes " às ", so a date and time separated by one space are
    // read as date às time.
    val date: String = "Criado no dia ${message.date.replace(" ", " às ")}. "
    val situation: String = "Atualmente se encontra ${message.situation}. "
    val desc = "A seguir, sua descrição."
    val description: String = message.description

    // The description is queued as its own utterance after the summary.
    speaker.googleSpeakAddToQueue(cod + category + date + situation + desc)
    speaker.googleSpeakAddToQueue(description)
  }

  private fun handleListaChamados(message: MessageChamadosList) {

    val intro: String
    // Only the first list entry is read in detail. With one entry it is called the only ticket;
    // otherwise the count is announced and entry 0 is called the latest.
    val outro: String = if (message.listaChamados.size == 1) {
      intro = "Aqui está o seu único chamado"

      "Seu número é ${message.listaChamados[0].code}. " +
              "Categorizado como: ${message.listaChamados[0].title}. " +
              "Criado no dia ${message.listaChamados[0].date.replace(" ", " às ")}. " +
              "Atualmente se encontra ${message.listaChamados[0].situation}. "
    } else {
      intro = "Aqui estão os seus ${message.listaChamados.size} chamados"

      "O seu último chamado é o ${message.listaChamados[0].code}. " +
              "Categorizado como: ${message.listaChamados[0].title}. " +
              "Criado no dia ${message.listaChamados[0].date.replace(" ", " às ")}. " +
              "Atualmente se encontra ${message.listaChamados[0].situation}. "
    }

    speaker.googleSpeakAddToQueue(intro)
    speaker.googleSpeakAddToQueue(outro)
  }
}
