// Stand-in for Reactant, the framework that loads ArcticGlobal: marks a class that the container builds.
package dev.reactant.reactant.core.component

@Target(AnnotationTarget.CLASS)
annotation class Component
