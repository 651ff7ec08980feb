/*
 * Keeps a restricted "book" gunpowder item in each online player's hotbar slot 8 and opens a book
 * view when it is used. Everything is wired in onEnable through event subscriptions and a
 * repeating task. Joining and the repeating check place a fresh item from getPlayerBook, and
 * isPlayerBook decides which stacks count as that item. Clicks and drops on the item are
 * cancelled, and right-clicking with it opens playerBookService.content for that player.
 */
package tech.torletix.arcticglobal.player

import dev.reactant.modulardata.modules
import dev.reactant.reactant.core.component.Component
import dev.reactant.reactant.core.component.lifecycle.LifeCycleHook
import dev.reactant.reactant.extensions.translateChatColor
import dev.reactant.reactant.service.spec.server.EventService
import dev.reactant.reactant.service.spec.server.SchedulerService
import dev.reactant.reactant.utils.content.item.itemStackOf
import org.bukkit.Bukkit
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.event.block.Action
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.inventory.ItemStack
import tech.torletix.arcticglobal.persistent.RestrictedItem

@Component
class PlayerInventoryBookService(
  private val eventService: EventService,
  private val playerBookService: PlayerBookService,
  private val schedulerService: SchedulerService
) : LifeCycleHook {
  override fun onEnable() {
    eventService {
      // Slot 8 is overwritten on join, replacing whatever the player had there.
      PlayerJoinEvent::class.observable().subscribe { it.player.inventory.setItem(8, getPlayerBook(it.player)) }

      InventoryClickEvent::class.observable()
        .filter { isPlayerBook(it.currentItem) }
        .subscribe { it.isCancelled = true }

      PlayerDropItemEvent::class.observable()
        .filter { isPlayerBook(it.itemDrop.itemStack) }
        .subscribe { it.isCancelled = true }

      PlayerInteractEvent::class.observable()
        .filter { it.action == Action.RIGHT_CLICK_BLOCK || it.action == Action.RIGHT_CLICK_AIR }
        .filter { it.player.inventory.itemInMainHand.let { stack -> stack.type != Material.AIR && stack.modules.get<RestrictedItem>()?.objectId == "book" } }
        .subscribe {
          // Cancelling keeps the right-click from also acting on the block or item.
          it.isCancelled = true
          it.player.closeInventory()
          it.player.openBook(playerBookService.content(it.player))
        }
    }

    // Every second, put the player book back into hotbar slot 8 unless that slot holds it
    schedulerService.interval(20).subscribe {
      Bukkit.getOnlinePlayers()
        .filter { p -> !isPlayerBook(p.inventory.getItem(8)) }
        .forEach { player -> player.inventory.setItem(8, getPlayerBook(player)) }
    }
  }

  /**
   * A null item gives false, because the safe call makes the type null, which never equals
   * GUNPOWDER.
   */
  private fun isPlayerBook(item: ItemStack?) =
    item?.type == Material.GUNPOWDER && item.modules.get<RestrictedItem>()?.objectId == "book"

  /**
   * A new stack is built on each call, named after the player; adding the RestrictedItem module
   * afterwards is what lets isPlayerBook recognise it.
   */
  private fun getPlayerBook(player: Player): ItemStack {
    return itemStackOf(Material.GUNPOWDER) {
      itemMeta {
        setDisplayName("&5${player.name}".translateChatColor())
        setCustomModelData(38)
      }
    }.also {
      it.modules.upsertModule(RestrictedItem("book"))
    }
  }
}
