/*
 * Compile-time integer codes and lookup lists shared by the package. The codes fall into three
 * groups: permission request ids, message type codes with a typing layout code, and inner intent
 * codes. The lists hold lowercase phrases and identifiers that text can be matched against.
 */
package com.ixnorio.primebot

object Constants {

    /**
     * Both values are request codes in the same group, and they must stay different from each
     * other so their results can be told apart.
     */
    const val PERMISSION_ID_LOCATION_REQUEST_TO_SEND = 1000
    const val PERMISSION_ID_LOCATION_REQUEST_NOT_TO_SEND = 1001
    /**
     * TYPING_LAYOUT and every MESSAGE_TYPE value are distinct; a new code must not reuse any of
     * them.
     */
    const val TYPING_LAYOUT = 13
    const val MESSAGE_TYPE_TEXT_SENT = 11
    const val MESSAGE_TYPE_TEXT_RECEIVED = 12
    const val MESSAGE_TYPE_QUICKREPLY = 20
    const val MESSAGE_TYPE_BOT_FUNCTIONS = 21
    const val MESSAGE_TYPE_SEND_LOCATION = 22
    const val MESSAGE_TYPE_CANCEL_FLUX = 23
    const val MESSAGE_TYPE_CARD = 30
    const val MESSAGE_TYPE_MAP_BUS_ROUTE = 41
    const val MESSAGE_TYPE_MAP_NEAREST_BUS = 42
    const val MESSAGE_TYPE_TOURISM_1 = 51
    const val MESSAGE_TYPE_TOURISM_2 = 52
    const val MESSAGE_TYPE_TOURISM_3 = 53
    const val MESSAGE_TYPE_CHAMADO = 61
    const val MESSAGE_TYPE_LISTA_CHAMADOS = 62
    const val MESSAGE_TYPE_YOUTUBE_VIDEO = 70
    const val MESSAGE_TYPE_YOUTUBE_PLAYLIST = 71
    const val MESSAGE_TYPE_WEBVIEW_SPOTIFY = 91
    const val MESSAGE_TYPE_WEBVIEW_GOOGLE_DRIVE = 92
    const val MESSAGE_TYPE_LISTA_SEMINARIO = 101
    const val MESSAGE_TYPE_NOTICIA = 111
    const val MESSAGE_TYPE_GRAPH = 121
    /**
     * Declared after 121, but declaration order has no effect on these constants.
     */
    const val MESSAGE_TYPE_LISTA_NOTICIAS = 112
    const val MESSAGE_TYPE_IMAGE = 80
    const val MESSAGE_TYPE_IMAGE_SLIDER = 81

    const val INNER_INTENT_SEND_LOCATION = 2000
    const val INNER_INTENT_RESET_SESSION = 2001
    const val INNER_INTENT_BACK_MENU = 2002
    const val INNER_INTENT_INIT_MENU = 2003

    /**
     * Utils.containsStringFromList lowercases both sides and tests substrings, so "menu" here also
     * matches "menu inicial".
     */
    val quickreplyBlackList = listOf(
            "continuar a conversa",
            "continuar conversando",
            "menu",
            "inicio",
            "menu inicial",
            "conversar mais"
    )

    val apiIntentQuickreplyBlackList = listOf(
            "pontovitoria.pontos.mais.proximos"
    )

    val initMenuString = listOf(
            "Default Welcome Intent",
            "continuar.conversando",
            "faq.o.que.faz"
    )

}
