/*
 * Plain data holder with public fields and no logic; values are set and read directly.
 */
package com.zenlenix.qrcode;

public class QRCodeEvaluating {
    public String quizId;
    public int babyId;
    public int courseId;
    public int courseProductId;
    public int lessonId;
}
