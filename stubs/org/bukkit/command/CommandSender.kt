// Stand-in for org.bukkit.command (Spigot API): who runs a command.
package org.bukkit.command

import java.util.concurrent.CopyOnWriteArrayList

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(name: String): Boolean
}

/** The server console, which holds every permission. */
object ConsoleCommandSender : CommandSender {
    override val name = "CONSOLE"
    val messages = CopyOnWriteArrayList<String>()

    override fun sendMessage(message: String) {
        messages += message
        println("[CONSOLE] $message")
    }

    override fun hasPermission(name: String) = true
}
