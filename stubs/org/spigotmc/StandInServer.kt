// The stand-in server's start and console (not part of Spigot): each console line acts as a player's
// client or a vanilla command would, or runs a command as the console, and prints what the server
// then does with the event the plug-in handled.
package org.spigotmc

import com.google.gson.Gson
import dev.reactant.modulardata.modules
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.block.Block
import org.bukkit.command.ConsoleCommandSender
import org.bukkit.entity.Item
import org.bukkit.event.block.Action
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.inventory.ItemStack
import java.io.File
import kotlin.system.exitProcess

fun main() {
    val server = Server(File(System.getProperty("server.dir", "server"))).apply { start() }
    println("Console: join, quit, op, chat, cmd, give, select, interact, click, drop, exp, die, look, stop, or a command")
    generateSequence(::readLine).forEach { server.console(it) }
}

/** Handles one console line and returns the event it fired, if any. */
fun Server.console(line: String): Any? = runCatching {
    val words = line.trim().split(Regex("\\s+"))
    val player by lazy { Bukkit.getPlayer(words[1]) ?: error("${words[1]} is not online") }
    val rest by lazy { words.drop(2).joinToString(" ") }
    when (words[0]) {
        "" -> null
        "join" -> sync { join(words[1]) }
        "quit" -> sync { quit(player) }
        "op" -> ops.add(words[1])
        "chat" -> chat(player, rest).also { println("chat: cancelled=${it.isCancelled}") }
        "cmd" -> sync { dispatchCommand(player, rest) }
        "give" -> sync {
            val item = ItemStack(Material.valueOf(words[2].uppercase()))
            if (words.size > 4) item.modules.upsertModule(Gson().fromJson(words.drop(4).joinToString(" "), Class.forName(words[3])))
            player.inventory.setItemInMainHand(item)
        }
        "select" -> sync { player.inventory.heldItemSlot = words[2].toInt() }
        "interact" -> sync {
            val block = if (words.size >= 6) Block(Location(worlds[0], words[3].toDouble(), words[4].toDouble(), words[5].toDouble())) else null
            val item = player.inventory.itemInMainHand.takeUnless { it.type.isAir }
            callEvent(PlayerInteractEvent(player, Action.valueOf(words[2].uppercase()), item, block))
                .also { println("interact: cancelled=${it.isCancelled}") }
        }
        "click" -> sync {
            val slot = words[2].toInt()
            callEvent(InventoryClickEvent(player, slot, player.inventory.getItem(slot))).also {
                // Clearing the slot stands for the pickup, while Spigot's server moves the clicked
                // item onto the cursor.
                if (!it.isCancelled) player.inventory.setItem(slot, null)
                println(if (it.isCancelled) "click: cancelled, the item stays" else "click: the item is picked up")
            }
        }
        "drop" -> sync {
            callEvent(PlayerDropItemEvent(player, Item(player.inventory.itemInMainHand))).also {
                if (!it.isCancelled) player.inventory.setItemInMainHand(null)
                println(if (it.isCancelled) "drop: cancelled, the item stays" else "drop: the item is dropped")
            }
        }
        "exp" -> sync {
            callEvent(PlayerExpChangeEvent(player, words[2].toInt())).also {
                // The amount, possibly changed by a handler, is added straight to totalExperience,
                // whereas Spigot's server gives it through the player's experience, which also
                // updates progress and level.
                player.totalExperience += it.amount
                println("exp: ${it.amount} vanilla experience given")
            }
        }
        "die" -> sync {
            (kill(player) as PlayerDeathEvent).also {
                println("die: keepInventory=${it.keepInventory} keepLevel=${it.keepLevel} drops=${it.drops} droppedExp=${it.droppedExp}")
            }
        }
        "look" -> sync {
            player.inventory.contents.forEachIndexed { i, item -> if (item != null) println("  slot $i: $item") }
            println("  held slot ${player.inventory.heldItemSlot}; action bar: ${player.actionBar}")
        }
        "stop" -> {
            stop()
            exitProcess(0)
        }
        else -> sync { dispatchCommand(ConsoleCommandSender, line) }
    }
}.onFailure { println("Error: $it") }.getOrNull()
