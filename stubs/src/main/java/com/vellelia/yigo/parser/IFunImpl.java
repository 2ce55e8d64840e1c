package com.vellelia.yigo.parser;

/**
 * Stand-in for the form host's script function: the host asks whether a call is asynchronous
 * (its result then comes through the executor) and evaluates it.
 */
public interface IFunImpl {

    boolean checkAsync(String name, IEvalContext context, Object[] arguments);

    Object eval(String name, IEvalContext context, Object[] arguments, IExecutor executor) throws Throwable;
}
