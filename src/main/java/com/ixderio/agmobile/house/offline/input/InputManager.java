/*
 * Keeps one process-wide import flag in an eagerly created singleton; volatile makes each write
 * visible to every thread that reads it.
 */
package com.ixderio.agmobile.house.offline.input;

/**
 * 本地导入的状态：同一时间只允许一个任务包导入
 */
public class InputManager {

    private static final InputManager INSTANCE = new InputManager();

    /**
     * 是否有任务包正在导入
     */
    public volatile boolean isInputing = false;

    private InputManager() {
    }

    public static InputManager getInstance() {
        return INSTANCE;
    }
}
