package com.vellelia.yigo.parser;

/**
 * Stand-in for the form host's evaluation context: what a script function is evaluated in.
 */
public interface IEvalContext {
}
