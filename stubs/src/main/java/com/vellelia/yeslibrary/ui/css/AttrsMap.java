package com.vellelia.yeslibrary.ui.css;

import java.util.HashMap;

/**
 * Stand-in for the form host's style attributes of a component, by name.
 */
public class AttrsMap extends HashMap<String, String> {
}
