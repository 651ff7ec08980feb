/*
 * Changes the material and custom model data of the item a player holds in the main hand. The
 * command needs a permission and a player as sender, and the material name must match a Material
 * constant, ignoring case. The held item must also be something other than air and must already
 * have item meta.
 */
package tech.torletix.arcticglobal.command.sub

import dev.reactant.reactant.extra.command.ReactantCommand

import org.bukkit.Material
import org.bukkit.entity.Player

import picocli.CommandLine

@CommandLine.Command(name = "texture",
        mixinStandardHelpOptions = true,
        description = ["Replace texture"])
class CommandTexture() : ReactantCommand() {
    @CommandLine.Parameters(index = "0", arity = "1", paramLabel = "MATERIAL", description = ["Material type"])
    var typeStr: String = "Unknown"

    @CommandLine.Parameters(index = "1", arity = "1", paramLabel = "MODEL_DATA", description = ["Custom Model Data"])
    var modelData: Int = 1

    override fun execute() {
        this.requirePermission("arcticglobal.texture")
        if (sender !is Player) {
            sender.sendMessage("You must hold an item")
            return
        }
        // Names are compared in upper case, so "diamond_sword" matches DIAMOND_SWORD; checking
        // here first keeps the valueOf call below from throwing on an unknown name.
        val found = Material.values().any { e -> e.toString() == typeStr.toUpperCase() }
        if (!found) {
            sender.sendMessage("Type $typeStr not found")
            return
        }

        val player = sender as Player
        val inventory = player.inventory
        if (inventory.itemInMainHand != null && player.inventory.itemInMainHand.type.isAir.not() && player.inventory.itemInMainHand.hasItemMeta()) {
            val item = player.inventory.itemInMainHand
            item.type = Material.valueOf(typeStr.toUpperCase())
            // The meta is read, given the model data and assigned back, and the item is then put
            // back in the hand.
            item.itemMeta = item.itemMeta?.apply { this.setCustomModelData(modelData) }
            inventory.setItemInMainHand(item)
            player.sendMessage("Completed!")
        } else {
            sender.sendMessage("You must hold an item or the item has no item meta")
        }
    }
}
