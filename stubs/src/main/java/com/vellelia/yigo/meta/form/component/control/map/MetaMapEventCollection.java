package com.vellelia.yigo.meta.form.component.control.map;

import java.util.LinkedHashMap;

/**
 * Stand-in for the form host's collection of a map component's events, by event name.
 */
public class MetaMapEventCollection {

    private final java.util.Map<String, MetaMapEvent> events = new LinkedHashMap<>();

    public void add(MetaMapEvent event) {
        events.put(event.getKey(), event);
    }

    public MetaMapEvent get(String key) {
        return events.get(key);
    }
}
