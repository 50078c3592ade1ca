/*
 * Builds the text of one script call from a function name and its arguments. The arguments are
 * kept as objects until toScript renders them, so the script shows their values at the time it is
 * rendered, not at create.
 */
package com.rentalio.epubreader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One call of a function of the reader's page script, for example
 * create("doSearch", "f1", "word", "#FFFF00") gives doSearch("f1","word","#FFFF00").
 * Strings are quoted as JavaScript string literals; numbers, booleans, JSON objects and arrays are
 * written as they are; null stays null.
 */
public class JsCommand {
    private final String function;
    private final Object[] args;

    private JsCommand(String function, Object[] args) {
        this.function = function;
        this.args = args;
    }

    public static JsCommand create(String function, Object... args) {
        // A bare null passed as the varargs array, as in create("f", (Object[]) null), counts as
        // no arguments and renders f(), not f(null).
        return new JsCommand(function, args == null ? new Object[0] : args);
    }

    public String getFunction() {
        return function;
    }

    /**
     * The array itself is returned, so changing an element changes what later toScript calls
     * produce.
     */
    public Object[] getArgs() {
        return args;
    }

    public String toScript() {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            Object arg = args[i];
            if (arg == null) {
                script.append("null");
            } else if (arg instanceof Number || arg instanceof Boolean
                    || arg instanceof JSONObject || arg instanceof JSONArray) {
                // The toString of these types is already a valid script literal, for example 3,
                // true or {"a":1}.
                script.append(arg.toString());
            } else {
                script.append(JSONObject.quote(arg.toString()));
            }
        }
        return script.append(')').toString();
    }

    @Override
    public String toString() {
        return toScript();
    }
}
