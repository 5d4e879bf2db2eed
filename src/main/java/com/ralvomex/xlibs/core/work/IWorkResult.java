package com.ralvomex.xlibs.core.work;

/** Told what a task of an {@link IWork} came to: the task's result type and its values. */
public interface IWorkResult {
    void OnPostResult(int taskType, Object... args);
}
