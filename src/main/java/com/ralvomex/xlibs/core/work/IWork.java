package com.ralvomex.xlibs.core.work;

/** Runs a screen's tasks by type; a task's outcome goes to the result (may be null). */
public interface IWork {
    void Execute(int taskType, IWorkResult result, Object... args);
}
