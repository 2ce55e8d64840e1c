package com.vellelia.yigo.common.util;

/**
 * Stand-in for the form host's value converter: meta and script values (null, Boolean, Number
 * or text) to boolean and Integer.
 */
public final class TypeConvertor {

    private TypeConvertor() {
    }

    /** Null and empty text give false; a number is true unless 0; text is "true" or a non-zero number. */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = value == null ? "" : value.toString().trim();
        if (text.isEmpty()) {
            return false;
        }
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Null and empty text give 0; a number or numeric text is cut to its integer part. */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value == null ? "" : value.toString().trim();
        return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
    }
}
