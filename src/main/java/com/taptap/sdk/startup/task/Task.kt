package com.taptap.sdk.startup.task

/**
 * A module's start step: the class that runs it, and the names of the tasks that must run first.
 */
class Task(
    val name: String,
    val clazz: Class<*>,
    val mainThread: Boolean,
    val priority: Int,
    val dependencies: Set<String>
)
