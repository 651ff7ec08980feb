/*
 * Holds one player's stored state. Every field has a default, so an instance can be built with no
 * arguments.
 */
package tech.torletix.arcticglobal.persistent

data class AltermensionPlayerData(
    var ingameName: String = "",
    var unlockedRecipes: MutableList<String> = mutableListOf(),
    var experience: Int = 0,
    var currentMana: Int = 0,
    var maxManaCapacity: Int = 10,
    var additionManaRegainPerSec: Int = 0,
    var staySilent: Boolean = false
) {
}
