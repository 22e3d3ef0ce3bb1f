package com.zenlenix.net.response;

/**
 * The study day and submission counts shown by HomeworkHttpModel.statistics.
 */
public class HomeworkStatisticsResponse {
    public int studyDayCount;
    public int homeworkSubmitCount;
}
