// Stand-in for Reactant, the framework that loads ArcticGlobal: picocli command trees registered as
// server commands. Each run builds fresh command objects for the sender, and what picocli prints
// (usage, help, parse errors) goes to the sender.
package dev.reactant.reactant.extra.command

import dev.reactant.reactant.core.component.Component
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.bukkit.command.ConsoleCommandSender
import picocli.CommandLine
import java.io.PrintWriter
import java.io.StringWriter

abstract class ReactantCommand : Runnable {
    lateinit var sender: CommandSender

    @CommandLine.Spec
    lateinit var spec: CommandLine.Model.CommandSpec

    abstract fun execute()

    override fun run() = execute()

    /** Stops the command, telling the sender, when the sender lacks the permission. */
    fun requirePermission(permission: String) {
        if (!sender.hasPermission(permission)) {
            sender.sendMessage("You don't have the permission $permission")
            throw PermissionRequired()
        }
    }

    fun showUsage() = sender.sendMessage(spec.commandLine().usageMessage.trimEnd())

    class PermissionRequired : RuntimeException()
}

@Component
class PicocliCommandService {
    class CommandTree(private val provider: (() -> ReactantCommand)?) {
        val children = arrayListOf<CommandTree>()

        fun command(provider: () -> ReactantCommand, subCommands: CommandTree.() -> Unit) {
            children += CommandTree(provider).apply(subCommands)
        }

        fun command(provider: () -> ReactantCommand) = command(provider) {}

        fun build(sender: CommandSender): CommandLine = CommandLine(provider!!().also { it.sender = sender })
            .also { line -> children.forEach { line.addSubcommand(it.build(sender)) } }
    }

    operator fun invoke(registering: CommandTree.() -> Unit) = CommandTree(null).apply(registering).children.forEach { tree ->
        val spec = tree.build(ConsoleCommandSender).commandSpec
        (spec.aliases() + spec.name()).forEach { Bukkit.getServer().commands[it] = { sender, args -> run(tree, sender, args) } }
    }

    private fun run(tree: CommandTree, sender: CommandSender, args: Array<String>) {
        val output = StringWriter()
        tree.build(sender).setOut(PrintWriter(output)).setErr(PrintWriter(output))
            .setExecutionExceptionHandler { e, _, _ -> if (e is ReactantCommand.PermissionRequired) 1 else throw e }
            .execute(*args)
        output.toString().trimEnd().takeIf { it.isNotEmpty() }?.let(sender::sendMessage)
    }
}
