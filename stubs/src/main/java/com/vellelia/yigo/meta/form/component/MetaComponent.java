package com.vellelia.yigo.meta.form.component;

/**
 * Stand-in for the form host's component meta: the component's key on its form.
 */
public class MetaComponent {

    private final String key;

    public MetaComponent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
