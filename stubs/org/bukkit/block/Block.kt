// Stand-in for org.bukkit.block.Block (Spigot API): a block is known by its location.
package org.bukkit.block

import org.bukkit.Location

class Block(val location: Location)
