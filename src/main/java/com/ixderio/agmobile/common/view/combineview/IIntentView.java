/*
 * Lets a view take part in the activity-result flow. It keeps a request code, which defaults to
 * -1, and receives host lifecycle calls, where pause and resume are optional.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Intent;

public interface IIntentView {

    default int getRequestCode(){
        return -1;
    }

    void setRequestCode(int reqCode);

    void onActivityResult(int reqCode, int resultCode, Intent data);

    void onDestroy();

    default void onPause() {

    }

    default void onResume() {

    }
}
