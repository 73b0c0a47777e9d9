/*
 * Provides form dependencies through static methods. The widget factory and the request address
 * are process-wide statics set through the init methods. Each repository call builds a new
 * instance.
 */
package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.source.IFormRepository;
import com.ixderio.agmobile.common.lib.location.IRequestAddress;
import com.ixderio.common.common.widget.IWidgetFactory;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.login.source.AgStatisticsRepository;
import com.ixderio.common.login.source.IAgStatisticsRepository;

public class AgInjection {
    private static IWidgetFactory widgetFactory;

    private static IRequestAddress requestAddress;

    /**
     * For the override to be used, it must be set before a fragment's initContract runs; until
     * then, each call to provideWidgetFactory builds a fresh AwWidgetFactory.
     */
    public static void initWidgetFactory(IWidgetFactory widgetFactory) {
        AgInjection.widgetFactory = widgetFactory;
    }

    public static void initRequestAddress(IRequestAddress requestAddress){
        AgInjection.requestAddress = requestAddress;
    }

    public static IWidgetFactory provideWidgetFactory() {
        return widgetFactory == null ? new AwWidgetFactory() : widgetFactory;
    }

    public static IFormRepository provideFormRepository(Context context){
        return new AgFormRepository(context);
    }

    public static AgDictRepository provideDictRepository(Context context) {
        // The context argument is not passed to the repository.
        return new AgDictRepository();
    }

    public static IAgStatisticsRepository provideStatisticsRepository() {
        return new AgStatisticsRepository();
    }


    public static IRequestAddress provideRequestAddress() {
        // Returns null until initRequestAddress has been called.
        return requestAddress;
    }
}
