/*
 * Plain serializable holder of lesson, course, product, baby and quiz ids, plus a next path
 * defaulting to "/evaluating/evaluating".
 */
package com.belneno.mm.section;

import java.io.Serializable;

public class EvaluatingBean implements Serializable {
	public int lessonId;
	public int courseId;
	public int courseProductId;
	public int babyId;
	public String next = "/evaluating/evaluating";
	public String quizId;// 测评Id
	public int targetQuizContentId;
}
