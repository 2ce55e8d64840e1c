package com.vellelia.yigo.meta.form.component.control.map;

import com.vellelia.yigo.meta.form.component.MetaComponent;

import java.util.LinkedHashMap;

/**
 * Stand-in for the form host's meta of the map component: its parameters by name and its events.
 */
public class MetaMapDraw extends MetaComponent {

    private final java.util.Map<String, Object> paras = new LinkedHashMap<>();
    private MetaMapEventCollection eventCollection;

    public MetaMapDraw(String key) {
        super(key);
    }

    public void setPara(String name, Object value) {
        paras.put(name, value);
    }

    public Object getPara(String name) {
        return paras.get(name);
    }

    /** The parameter, or the given default when it is not set. */
    public Object getPara(String name, Object defaultValue) {
        return paras.containsKey(name) ? paras.get(name) : defaultValue;
    }

    public MetaMapEventCollection getEventCollection() {
        return eventCollection;
    }

    public void setEventCollection(MetaMapEventCollection eventCollection) {
        this.eventCollection = eventCollection;
    }
}
