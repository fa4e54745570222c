// Stand-in for the host script engine's callable script function.
package com.solvavo.vm;

public interface Function {
    /** Runs the script function with the given arguments and returns its results. */
    Object[] execute(Object[] args) throws Exception;
}
