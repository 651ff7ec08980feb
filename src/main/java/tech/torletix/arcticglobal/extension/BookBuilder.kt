/*
 * Collects an author, a title and pages of chat components, then turns them into one written-book
 * item stack.
 */
package tech.torletix.arcticglobal.extension

import dev.reactant.reactant.utils.content.item.itemStackOf
import net.md_5.bungee.api.chat.BaseComponent
import org.bukkit.Material
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.BookMeta

class BookBuilder {
    var author = ""
    var title = ""
    /**
     * Each entry is one page, kept in the order pageOf was called.
     */
    internal val pages = arrayListOf<Array<BaseComponent>>()

    /**
     * Runs the lambda on a fresh BookPageBuilder through bookPageOf and appends the flattened
     * page.
     */
    fun pageOf(builder: BookPageBuilder.() -> Unit) {
        pages += bookPageOf(builder)
    }

    fun build(): ItemStack {
        return itemStackOf(Material.WRITTEN_BOOK) {
            itemMeta<BookMeta> {
                this.author = this@BookBuilder.author
                this.title = this@BookBuilder.title
                // Adds every page in one call, spread from the list, through the Spigot book meta.
                this.spigot().addPage(*pages.toTypedArray())
            }
        }
    }
}
