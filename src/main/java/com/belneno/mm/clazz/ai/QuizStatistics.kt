package com.belneno.mm.clazz.ai

/**
 * One statistics row of a quiz report: a score and its label.
 */
class QuizStatistics(val score: Float, val content: String)
