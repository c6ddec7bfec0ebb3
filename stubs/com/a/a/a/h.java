/*
 * Stand-in for the JSON library's token type under the name the parsers use: the tokens they
 * compare with. e_2 maps Jackson's tokens onto it.
 */
package com.a.a.a;

public enum h {
    START_OBJECT,
    END_OBJECT,
    START_ARRAY,
    END_ARRAY,
    VALUE_NULL
}
