/*
 * Data classes for a help menu: a title and description, then sections of items, where an item's
 * content is the text sent when tapped.
 */
package com.ixnorio.primebot.botFunctionalities.helpMenu

data class HelpMenuResponse(
    val menu: HelpMenuData
) {
    data class HelpMenuData(
        val title: String,
        val description: String,
        val sections: List<HelpMenuSection>
    )

    data class HelpMenuSection(
        val title: String,
        val itens: List<HelpMenuItem>
    )

    data class HelpMenuItem(
        val title: String,
        val content: String,
        val description: String,
    )
}
