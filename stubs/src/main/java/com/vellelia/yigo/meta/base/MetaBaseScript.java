package com.vellelia.yigo.meta.base;

/**
 * Stand-in for the form host's script meta: a script's key (its event name) and its text.
 */
public class MetaBaseScript {

    private final String key;
    private final String content;

    public MetaBaseScript(String key, String content) {
        this.key = key;
        this.content = content;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key + ": " + content;
    }
}
