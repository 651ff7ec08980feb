/*
 * Registers the plugin's command tree when the component is enabled: the root command gets reload,
 * nick and texture subcommands. The injected services and the shared config are passed into the
 * subcommands that need them, so those subcommands work on the same instances this component
 * holds.
 */
package tech.torletix.arcticglobal.command

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.core.dependency.injection.Inject
import dev.reactant.reactant.extra.command.PicocliCommandService
import dev.reactant.reactant.extra.config.type.SharedConfig

import tech.torletix.arcticglobal.command.sub.CommandNick
import tech.torletix.arcticglobal.command.sub.CommandReload
import tech.torletix.arcticglobal.command.sub.CommandTexture
import tech.torletix.arcticglobal.config.ArcticGlobalConfig
import tech.torletix.arcticglobal.service.ExpFormatService
import tech.torletix.arcticglobal.service.PlayerChatService
import tech.torletix.arcticglobal.service.PlayerDataService

@Component
class CommandRegistryService(
        private val commandService: PicocliCommandService,
        val playerChatService: PlayerChatService,
        val playerDataService: PlayerDataService,
        @Inject(name = "plugins/ArcticGlobal/config.json") val config: SharedConfig<ArcticGlobalConfig>,
        val expFormatService: ExpFormatService
) : LifeCycleHook {
    override fun onEnable() {
        commandService {
            // Each command is given as a lambda that builds a new instance, and nesting inside
            // this block attaches the three subcommands under the root command.
            command({ CommandArcticGlobal() }) {
                command { CommandReload(playerChatService, config, expFormatService) }
                command { CommandNick(playerDataService) }
                command { CommandTexture() }
            }
        }
    }

}
