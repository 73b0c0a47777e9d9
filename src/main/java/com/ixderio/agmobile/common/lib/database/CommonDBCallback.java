/*
 * Receives an operation's outcome, either a result payload or an error message.
 */
package com.ixderio.agmobile.common.lib.database;

public interface CommonDBCallback {
    void onSuccess(Object object);

    void onError(Object object);
}
