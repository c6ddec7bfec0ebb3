/*
 * Stand-in for the JSON library's factory holder: the one jackson-core JsonFactory that the
 * parsers take their parsers from.
 */
package com.dalnera.common.json;

import com.fasterxml.jackson.core.JsonFactory;

public class JsonFactoryHolder {

    public static final JsonFactory APP_FACTORY = new JsonFactory();
}
