// Stand-in for org.bukkit.event.block.Action (Spigot API).
package org.bukkit.event.block

enum class Action { LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL }
