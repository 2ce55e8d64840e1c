package com.vellelia.yigo.parser;

/**
 * Stand-in for the form host's executor of a paused script: an asynchronous function resumes it
 * with its result or terminates it with a result and an error.
 */
public interface IExecutor {

    void resume(Object result) throws Throwable;

    void terminate(Object result, Throwable error);
}
