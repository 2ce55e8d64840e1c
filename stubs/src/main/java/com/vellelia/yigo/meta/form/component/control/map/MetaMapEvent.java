package com.vellelia.yigo.meta.form.component.control.map;

import com.vellelia.yigo.meta.base.MetaBaseScript;

/**
 * Stand-in for the form host's meta of a map event: the event name (OnBlankClick, OnPOIClick,
 * OnMoveFinish) and its script.
 */
public class MetaMapEvent extends MetaBaseScript {

    public MetaMapEvent(String key, String content) {
        super(key, content);
    }
}
