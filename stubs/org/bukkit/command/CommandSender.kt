// Stand-in for org.bukkit.command (Spigot API): who runs a command.
package org.bukkit.command

import java.util.concurrent.CopyOnWriteArrayList

interface CommandSender {
    fun sendMessage(message: String)
    fun hasPermission(name: String): Boolean
}

/** The server console, which holds every permission. */
object ConsoleCommandSender : CommandSender {
    val messages = CopyOnWriteArrayList<String>()

    override fun sendMessage(message: String) {
        messages += message
        println("[CONSOLE] $message")
    }

    override fun hasPermission(name: String) = true
}
