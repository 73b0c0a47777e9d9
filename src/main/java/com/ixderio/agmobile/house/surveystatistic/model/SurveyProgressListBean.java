/*
 * Holds a region's per-task progress as a list with one entry per task. Each entry gives the task
 * name and three counts, for work not started, in progress and done. Only getters exist, so
 * nothing in this class sets the values.
 */
package com.ixderio.agmobile.house.surveystatistic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 区级及以下机构的任务进度（taskProg/taskProgList 按行政区查询时的回答）：countsort 每项一个任务。
 */
public class SurveyProgressListBean implements Serializable {

    private List<CountsortDTO> countsort;

    public List<CountsortDTO> getCountsort() {
        return countsort;
    }

    /**
     * Each count is a primitive int, so a count missing from the input stays 0.
     */
    public static class CountsortDTO implements Serializable {
        private String taskName;
        private int countundo;
        private int countdoing;
        private int countdone;

        public String getTaskName() {
            return taskName;
        }

        public int getCountundo() {
            return countundo;
        }

        public int getCountdoing() {
            return countdoing;
        }

        public int getCountdone() {
            return countdone;
        }
    }
}
