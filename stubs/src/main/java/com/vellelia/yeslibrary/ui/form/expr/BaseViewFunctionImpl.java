/*
 * eval keeps the latest call's arguments in a field and casts the context to ViewEvalContext
 * before handing both to evalImpl, so the getters read the arguments of the call under way.
 */
package com.vellelia.yeslibrary.ui.form.expr;

import com.vellelia.yigo.parser.IEvalContext;
import com.vellelia.yigo.parser.IExecutor;
import com.vellelia.yigo.parser.IFunImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the form host's base of a function evaluated in a form's view context. The host
 * calls eval with the script's arguments; the getters read them by position, a missing or null
 * argument giving null (or the default given). JSON arguments may be JSON objects or their text.
 */
public abstract class BaseViewFunctionImpl implements IFunImpl {

    private Object[] arguments;

    @Override
    public boolean checkAsync(String name, IEvalContext context, Object[] arguments) {
        return false;
    }

    @Override
    public Object eval(String name, IEvalContext context, Object[] arguments, IExecutor executor) throws Throwable {
        this.arguments = arguments;
        return evalImpl(name, (ViewEvalContext) context, arguments, executor);
    }

    public abstract Object evalImpl(String name, ViewEvalContext context, Object[] arguments, IExecutor executor) throws Throwable;

    private Object get(int index) {
        return arguments == null || index >= arguments.length ? null : arguments[index];
    }

    public String getString(int index) {
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    public String getString(int index, String defaultValue) {
        String value = getString(index);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public Integer getInt(int index) {
        Object value = get(index);
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    public int getInt(int index, int defaultValue) {
        Integer value = getInt(index);
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(int index, boolean defaultValue) {
        Object value = get(index);
        if (value == null || "".equals(value)) {
            return defaultValue;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        Object value = get(index);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return new JSONObject(value.toString());
    }

    public JSONArray getJSONArray(int index) throws JSONException {
        Object value = get(index);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return new JSONArray(value.toString());
    }
}
