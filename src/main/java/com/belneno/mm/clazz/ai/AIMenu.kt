package com.belneno.mm.clazz.ai

/**
 * One step of the module menu: its number, its label and the quiz module it stands for.
 */
data class AIMenu(val index: Int, val text: String, val module: String)
