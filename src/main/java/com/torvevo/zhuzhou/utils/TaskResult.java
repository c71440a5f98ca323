package com.torvevo.zhuzhou.utils;

/**
 * Outcome of a background task.
 */
public enum TaskResult {
    OK, FAILED, CANCEL
}
