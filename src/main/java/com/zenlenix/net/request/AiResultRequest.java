package com.zenlenix.net.request;

/**
 * Unset int and float fields stay 0 and unset Strings stay null, so an omitted value looks the
 * same as zero.
 */
public class AiResultRequest {

    public int babyId;

    public int lessonId;
    public int quizContentId;
    public int quizId;
    public int courseId;
    public int courseProductId;

    //    familyId	integer	否	家庭id
    //    customerId	integer	否	用户id
    public int familyId;
    public int customerId;

    //    originalResult	string		原答题结果url
    //    audio	string		音频文件url
    public String originalResult;
    public String audio;

    // 准确度
    public float accuracyNum;
    // 流利度
    public float fluentNum;
    // 完整度
    public float completionNum;
    // 分数
    public int score;
}
