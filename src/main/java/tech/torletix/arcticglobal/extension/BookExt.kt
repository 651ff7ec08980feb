/*
 * Top-level helpers for the builders: componentOf runs a lambda on a ComponentBuilder and returns
 * its components, while bookOf and bookPageOf apply a lambda to a new builder and build the
 * result.
 */
package tech.torletix.arcticglobal.extension

import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.chat.ComponentBuilder
import org.bukkit.inventory.ItemStack

fun componentOf(factory: ComponentBuilder.() -> Unit = {}): Array<BaseComponent> {
    val builder = ComponentBuilder()
    // The default lambda adds nothing, so an empty call returns what a bare ComponentBuilder
    // creates.
    factory(builder)
    return builder.create()
}

fun componentOf(string: String, factory: ComponentBuilder.() -> Unit = {}): Array<BaseComponent> {
    // Starts the builder with the given text as its first part, before the lambda adds more.
    val builder = ComponentBuilder(string)
    factory(builder)
    return builder.create()
}

fun bookOf(context: BookBuilder.() -> Unit): ItemStack {
    return BookBuilder().apply(context).build()
}

fun bookPageOf(context: BookPageBuilder.() -> Unit): Array<BaseComponent> {
    return BookPageBuilder().apply(context).build()
}
