// Stand-in for Reactant, the framework that loads ArcticGlobal: what a component does as the container
// enables and disables it.
package dev.reactant.reactant.core.component.lifecycle

enum class LifeCycleControlAction { Initialize, Disable }

interface LifeCycleHook {
    fun onEnable() {}
    fun onDisable() {}
}

interface LifeCycleInspector {
    fun afterBulkActionComplete(action: LifeCycleControlAction) {}
}
