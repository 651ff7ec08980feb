// Stand-in for Reactant, the framework that loads ArcticGlobal: names what a constructor parameter is
// given, such as a config's path.
package dev.reactant.reactant.core.dependency.injection

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class Inject(val name: String = "")
