package com.vellelia.yigo.parser;

/**
 * Stand-in for the form host's executor of one paused script call: it keeps what the function
 * resumed with, or the result and error it terminated with.
 */
public class ScriptExecutor implements IExecutor {

    private boolean done;
    private boolean terminated;
    private Object result;
    private Throwable error;

    @Override
    public void resume(Object result) {
        this.done = true;
        this.result = result;
    }

    @Override
    public void terminate(Object result, Throwable error) {
        this.done = true;
        this.terminated = true;
        this.result = result;
        this.error = error;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isTerminated() {
        return terminated;
    }

    public Object getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }
}
