/*
 * Single callback fired when the progress completes.
 */
package com.dorleno.common.Interface;

/**
 * 进度走满一圈时的回调
 */
public interface ProgresstoComplete {
    void Update();
}
