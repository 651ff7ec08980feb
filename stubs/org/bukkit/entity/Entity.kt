// Stand-in for org.bukkit.entity (Spigot API): entities, living entities and players of the
// stand-in server. What a player is shown is kept and printed on the console.
package org.bukkit.entity

import net.md_5.bungee.api.ChatMessageType
import net.md_5.bungee.api.chat.BaseComponent
import net.md_5.bungee.api.chat.TextComponent
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.command.CommandSender
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory
import org.bukkit.inventory.meta.BookMeta
import org.bukkit.plugin.Plugin
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

open class Entity(val name: String, var location: Location, val uniqueId: UUID = UUID.randomUUID()) {
    val world get() = location.world
}

open class LivingEntity(name: String, location: Location, uniqueId: UUID = UUID.randomUUID()) : Entity(name, location, uniqueId) {
    var health = 20.0

    /** A living entity whose health reaches 0 dies; the dead take no more damage. */
    fun damage(amount: Double) {
        if (health <= 0) return
        health -= amount
        if (health <= 0) Bukkit.getServer().kill(this)
    }
}

/** A dropped item. */
class Item(val itemStack: ItemStack)

class Player(name: String, location: Location, uniqueId: UUID) : LivingEntity(name, location, uniqueId), CommandSender {
    val inventory = PlayerInventory()
    val player get() = this
    val isOp get() = name in Bukkit.getServer().ops
    var level = 0
    var totalExperience = 0
    val messages = CopyOnWriteArrayList<String>()
    val packets = CopyOnWriteArrayList<Any>()
    var actionBar = ""
        private set
    var openBook: ItemStack? = null
        private set

    override fun hasPermission(name: String) = isOp

    override fun sendMessage(message: String) {
        messages += message
        println("[$name] $message")
    }

    fun spigot() = Spigot()

    inner class Spigot {
        fun sendMessage(type: ChatMessageType, vararg components: BaseComponent) {
            if (type == ChatMessageType.ACTION_BAR) actionBar = TextComponent.toPlainText(*components)
            else sendMessage(TextComponent.toLegacyText(*components))
        }
    }

    fun closeInventory() {
        openBook = null
    }

    /** Prints each page's lines, each with the command that clicking it runs. */
    fun openBook(book: ItemStack) {
        openBook = book
        (book.itemMeta as BookMeta).spigot().pages.forEachIndexed { i, page ->
            println("[$name] book page ${i + 1}:")
            page.forEach { println("  " + it.toPlainText().trimEnd() + (it.clickEvent?.let { c -> "  -> " + c.value } ?: "")) }
        }
    }

    fun sendPluginMessage(source: Plugin, channel: String, message: ByteArray) = Bukkit.getMessenger().send(this, channel, message)

    /** A packet that reached this player's connection. */
    fun receive(packet: Any) {
        packets += packet
        println("[$name] <- packet $packet")
    }
}
