/*
 * Stand-in for the JSON library's factory holder: JsonFactoryHolder.a.a(json) gives a parser over
 * the text, handing on to jackson-core's JsonFactory.
 */
package com.dalnera.common.json;

import com.a.a.a.e_2;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;

public class JsonFactoryHolder {

    public static final JsonFactoryHolder a = new JsonFactoryHolder();

    private final JsonFactory factory = new JsonFactory();

    public e_2 a(String json) throws IOException {
        return new e_2(factory.createParser(json));
    }
}
