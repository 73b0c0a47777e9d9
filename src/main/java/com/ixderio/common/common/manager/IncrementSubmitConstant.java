/*
 * Holds one compile-time flag that turns incremental submission on.
 */
package com.ixderio.common.common.manager;

/**
 * 增量提交配置
 */

public interface IncrementSubmitConstant {

    boolean IS_INCREMENT_SUBMIT = true;

}
