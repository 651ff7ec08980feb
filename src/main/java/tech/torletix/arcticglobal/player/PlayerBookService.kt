/*
 * Builds written-book views for a player from their stored player data. personalInfo reads the
 * player's data through PlayerDataService and asks ExpFormatService for the level and the
 * experience needed for the next level, then renders a header, the name, the level, a twelve-block
 * experience bar and the Vault balance. content builds one menu page whose entries run chat
 * commands when clicked, and one entry's label depends on the player's silence flag. Each call
 * builds a new book, and the class holds only its two services.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.extensions.translateChatColor
import me.clip.placeholderapi.PlaceholderAPI
import net.md_5.bungee.api.ChatColor
import net.md_5.bungee.api.chat.ClickEvent
import net.md_5.bungee.api.chat.HoverEvent
import org.bukkit.entity.Player
import tech.torletix.arcticglobal.extension.bookOf
import tech.torletix.arcticglobal.extension.componentOf
import tech.torletix.arcticglobal.persistent.AltermensionPlayerData
import tech.torletix.arcticglobal.service.ExpFormatService
import tech.torletix.arcticglobal.service.PlayerDataService

@Component
class PlayerBookService(
    private val dataService: PlayerDataService,
    private val expFormatService: ExpFormatService,
) {

    fun personalInfo(player: Player) =
        bookOf {
            pageOf {
                content {
                    componentOf("個人資料\n") {
                        bold(true)
                    }
                }

                content {
                    componentOf("------------------\n") {
                        color(ChatColor.LIGHT_PURPLE)
                    }
                }

                // When getData returns null, the book still has its heading and divider but
                // nothing after them, so no name, bar or balance is shown.
                dataService.getData(player, AltermensionPlayerData::class)?.let {
                    content {
                        // translateChatColor turns the ampersand colour codes into real formatting
                        // before the text goes into the component, so the name shows red and bold
                        // and the level dark purple and bold.
                        componentOf("&c&l${it.ingameName} &5&lLv.${expFormatService.getATLevel(it)}\n".translateChatColor())
                    }
                    content {
                        // Hovering over the bar shows the exact numbers behind it: current
                        // experience over the next-level threshold from ExpFormatService, the same
                        // threshold playerExpBar divides by.
                        componentOf(playerExpBar(it) + "\n") {
                            event(
                                HoverEvent(
                                    HoverEvent.Action.SHOW_TEXT,
                                    componentOf("${it.experience}/${expFormatService.getATNextLevelExp(it)}")
                                )
                            )
                        }
                    }
                    // The balance text comes from PlaceholderAPI expanding a Vault placeholder for
                    // this player when the book is built, so it reflects the balance at that
                    // moment.
                    content {
                        componentOf("現有金錢: ${
                            PlaceholderAPI.setPlaceholders(
                                player,
                                "%vault_eco_balance_formatted%"
                            )
                        }\n")
                    }
                }
            }
        }

    /**
     * Returns a twelve-block bar: dark purple blocks for the filled part, light purple blocks for
     * the rest.
     */
    private fun playerExpBar(playerData: AltermensionPlayerData): String {
        val max = expFormatService.getATNextLevelExp(playerData)
        // Integer division truncates at each step. With experience 250 and max 1000 this gives 25,
        // and with experience 99 and max 1000 it gives 9.
        val percentage = playerData.experience * 100 / max
        // Scales the percentage to twelve blocks, again truncating: 25 becomes 3 filled blocks and
        // 9 empty ones, and 9 becomes 1 filled block.
        val repeated = 12 * percentage / 100
        return "&5${"█".repeat(repeated)}&d${"█".repeat(12 - repeated)}".translateChatColor()
    }

    /**
     * The player is used only to choose the silence entry's label. Every other entry is fixed text
     * with a hover hint and a command that runs on click.
     */
    fun content(player: Player) =
        bookOf {
            pageOf {
                content {
                    componentOf("目錄\n") {
                        bold(true)
                        event(
                            HoverEvent(
                                HoverEvent.Action.SHOW_TEXT, componentOf("點選標題可到相應頁面") {
                                    bold(true)
                                    color(ChatColor.RED)
                                }
                            )
                        )
                    }
                }

                content {
                    componentOf("------------------\n") {
                        color(ChatColor.LIGHT_PURPLE)
                    }
                }

                content {
                    componentOf("★ 個人資料\n") {
                        event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("查看個人資料")))
                        event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/wiki pinfo"))
                    }
                }

                content {
                    componentOf("★ 任務列表\n") {
                        event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("魔法小屋區域無法使用") {
                            color(ChatColor.RED)
                        }))
                        event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/mq quest list"))
                    }
                }

                content {
                    componentOf("★ 個人技能設定\n") {
                        event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("點我設定個人技能")))
                        event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/skill customize"))
                    }
                }

                content {
                    // A missing data record counts as not silenced, so the option to mute others
                    // is offered. Both branches run the same /silent command, which the labels
                    // present as a toggle.
                    if (dataService.getData(player, AltermensionPlayerData::class)?.staySilent == true) {
                        componentOf("★ 取消靜音\n") {
                            event(
                                HoverEvent(
                                    HoverEvent.Action.SHOW_TEXT,
                                    componentOf("點我解除靜音其他玩家")
                                )
                            )
                            event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/silent"))
                        }
                    } else {
                        componentOf("★ 靜音其他玩家\n") {
                            event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("點我靜音其他玩家")))
                            event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/silent"))
                        }
                    }
                }

                content {
                    componentOf("★ PvP模式切換\n") {
                        event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("點我切換PvP模式")))
                        event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/pvp toggle"))
                    }
                }

                content {
                    // This is the only entry coloured red. The other entries keep the default
                    // colour.
                    componentOf("★ 遊戲百科\n") {
                        color(ChatColor.RED)
                        event(HoverEvent(HoverEvent.Action.SHOW_TEXT, componentOf("查看各式各樣的遊戲內容")))
                        event(ClickEvent(ClickEvent.Action.RUN_COMMAND, "/wiki main"))
                    }
                }

            }
        }


}
