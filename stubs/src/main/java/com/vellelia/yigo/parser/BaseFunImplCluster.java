package com.vellelia.yigo.parser;

/**
 * Stand-in for the form host's base of a function cluster. Each row of the table lists one or
 * more function names and, last, the implementation the host calls under each of them.
 */
public abstract class BaseFunImplCluster {

    public abstract Object[][] getImplTable();

    /** The implementation registered under the name, or null when no row names it. */
    public IFunImpl getImpl(String name) {
        for (Object[] row : getImplTable()) {
            for (int i = 0; i < row.length - 1; i++) {
                if (row[i].equals(name)) {
                    return (IFunImpl) row[row.length - 1];
                }
            }
        }
        return null;
    }
}
