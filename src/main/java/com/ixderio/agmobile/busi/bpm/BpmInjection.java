/*
 * Hands out the BPM repositories as their interface types, so callers depend on IFormRepository
 * and the others rather than on concrete classes, and an implementation can be swapped here in one
 * place. All methods are static, so no instance of this class is needed. Each call builds a fresh
 * repository, so two callers never get the same instance through this class.
 */
package com.ixderio.agmobile.busi.bpm;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.dict.DictRepository;
import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.form.source.FormRepository;
import com.ixderio.agmobile.busi.bpm.form.source.IFormRepository;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;
import com.ixderio.agmobile.busi.bpm.record.source.RecordRepository;
import com.ixderio.agmobile.busi.bpm.view.source.IViewRepository;
import com.ixderio.agmobile.busi.bpm.view.source.ViewRepository;
import com.ixderio.agmobile.busi.bpm.workflow.source.IWorkflowRepository;
import com.ixderio.agmobile.busi.bpm.workflow.source.WorkflowRepository;

/**
 * 提供Repository实例
 */

public class BpmInjection {

    public static IFormRepository provideFormRepository(Context context) {
        return new FormRepository();
    }

    public static IRecordRepository provideRecordRepository(Context context) {
        return new RecordRepository();
    }

    public static IDictRepository provideDictRepository(Context context) {
        return new DictRepository();
    }

    public static IViewRepository provideViewRepository(Context context) {
        return new ViewRepository();
    }

    public static IWorkflowRepository provideWorkflowRepository(Context context) {
        return new WorkflowRepository();
    }


}
