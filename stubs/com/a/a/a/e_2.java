/*
 * Stand-in for the JSON pull parser under the name the parsers use, handing on to jackson-core.
 */
package com.a.a.a;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class e_2 {

    private final JsonParser parser;

    public e_2(JsonParser parser) {
        this.parser = parser;
    }

    /** Next token; tokens the parsers never compare with come back as null. */
    public h a() throws IOException {
        return token(parser.nextToken());
    }

    /** Skips the children of the current object or array. */
    public void b() throws IOException {
        parser.skipChildren();
    }

    /** Current token. */
    public h c() {
        return token(parser.currentToken());
    }

    /** Current field name. */
    public String d() throws IOException {
        return parser.currentName();
    }

    public String f() throws IOException {
        return parser.getText();
    }

    public int i() throws IOException {
        return parser.getIntValue();
    }

    public boolean j() throws IOException {
        return parser.getBooleanValue();
    }

    private static h token(JsonToken token) {
        if (token == null) {
            return null;
        }
        switch (token) {
            case START_OBJECT: return h.START_OBJECT;
            case END_OBJECT: return h.END_OBJECT;
            case START_ARRAY: return h.START_ARRAY;
            case END_ARRAY: return h.END_ARRAY;
            case VALUE_NULL: return h.VALUE_NULL;
            default: return null;
        }
    }
}
