/*
 * Sets a player's in-game nickname from a command. It looks up the player by name, checks that
 * their player data already exists, and then stores the remaining arguments, joined by spaces, as
 * the new name. Every failed check messages the sender and returns without changing anything.
 */
package tech.torletix.arcticglobal.command.sub

import dev.reactant.reactant.extra.command.ReactantCommand

import org.bukkit.Bukkit

import picocli.CommandLine

import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.PlayerDataService

@CommandLine.Command(name = "nick",
        mixinStandardHelpOptions = true,
        description = ["Reload all configs"])
class CommandNick(private val playerDataService: PlayerDataService) : ReactantCommand() {
    @CommandLine.Parameters(index = "0", arity = "1", paramLabel = "PLAYER_NAME", description = ["The target player"])
    var playerName: String = ""

    /**
     * Index 1..* gathers every word after the player name, so a nick may contain spaces; for
     * example, "nick Steve Big Bob" stores "Big Bob".
     */
    @CommandLine.Parameters(index = "1..*", arity = "1", paramLabel = "NICK", description = ["New nick"])
    var nick: Array<String> = arrayOf()

    override fun execute() {
        this.requirePermission("arcticglobal.nick")

        val player = Bukkit.getPlayer(playerName)
        if (player == null) {
            sender.sendMessage("Player $playerName not found")
            return
        }
        // The edit only changes data that is already there, so a player without data is refused
        // instead of being given a new record.
        if (!playerDataService.hasData(player)) {
            sender.sendMessage("PlayerData $playerName not init yet")
            return
        }
        playerDataService.edit(player, AltermensionPlayerData::class) {
            it.ingameName = nick.joinToString(" ")
        }
        sender.sendMessage("Nicked for ${playerName} with name: ${nick.joinToString(" ")}")

    }
}
