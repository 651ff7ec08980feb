/*
 * Reloads configuration after a permission check. The chat service reloads first, then the main
 * config and the exp-format service's config are refreshed in turn. Each step blocks until it
 * finishes, so the completion message is sent only after all three are done.
 */
package tech.torletix.arcticglobal.command.sub

import dev.reactant.reactant.extra.command.ReactantCommand
import dev.reactant.reactant.extra.config.type.SharedConfig

import picocli.CommandLine

import tech.torletix.arcticglobal.config.ArcticGlobalConfig
import tech.torletix.arcticglobal.service.ExpFormatService
import tech.torletix.arcticglobal.service.PlayerChatService

@CommandLine.Command(name = "reload",
        mixinStandardHelpOptions = true,
        description = ["Reload all configs"])
class CommandReload(
        private val playerChatService: PlayerChatService,
        private val config: SharedConfig<ArcticGlobalConfig>,
        private val expFormatService: ExpFormatService
) : ReactantCommand() {
    override fun execute() {
        this.requirePermission("arcticglobal.reload")
        playerChatService.blockingReload()
        config.refresh().blockingAwait()
        expFormatService.config.refresh().blockingAwait()
        sender.sendMessage("Reload complete")
    }
}
