// Stand-in for Reactant, the framework that loads ArcticGlobal: marks a component of the system layer.
package dev.reactant.reactant.core.dependency.layers

interface SystemLevel
