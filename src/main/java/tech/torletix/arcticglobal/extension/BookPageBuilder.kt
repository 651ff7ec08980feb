/*
 * Gathers component arrays for one book page and joins them into one array.
 */
package tech.torletix.arcticglobal.extension

import net.md_5.bungee.api.chat.BaseComponent

class BookPageBuilder {
    private val content = arrayListOf<Array<BaseComponent>>()

    /**
     * The factory runs at once, so each call adds one array in call order.
     */
    fun content(factory: () -> Array<BaseComponent>) {
        content += factory()
    }

    fun build(): Array<BaseComponent> {
        // Joins the arrays in order into one flat array, which is empty when no content was added.
        return content.toTypedArray().flatten().toTypedArray()
    }
}
