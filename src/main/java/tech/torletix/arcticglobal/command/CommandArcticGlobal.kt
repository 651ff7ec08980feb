/*
 * Defines the root arcticglobal command, also reachable as arctic; run without a subcommand, it
 * only prints its usage text.
 */
package tech.torletix.arcticglobal.command

import dev.reactant.reactant.extra.command.ReactantCommand

import picocli.CommandLine

@CommandLine.Command(name = "arcticglobal",
        aliases = ["arctic"],
        mixinStandardHelpOptions = true,
        description = ["ArcticGlobal default command"])
class CommandArcticGlobal : ReactantCommand() {
    override fun execute() {
        showUsage()
    }
}
