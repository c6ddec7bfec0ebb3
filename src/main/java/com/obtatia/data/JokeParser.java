package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;

import java.io.IOException;

public final class JokeParser {

    /**
     * Returns null unless the current token is START_OBJECT. Unknown keys are ignored.
     */
    public static Joke parse(e_2 jp) throws IOException {
        Joke result = new Joke();
        if (jp.c() != h.START_OBJECT) {
            jp.b();
            result = null;
        } else {
            while (jp.a() != h.END_OBJECT) {
                String fieldName = jp.d();
                jp.a();
                parseField(result, fieldName, jp);
                jp.b();
            }
        }
        return result;
    }

    /**
     * Keys map as i id, p positiveVotes, d negativeVotes, a added, t text, j title, u url. Unlike
     * the Joke constructor, strings are stored without entity decoding or the URL prefix.
     */
    public static boolean parseField(Joke result, String fieldName, e_2 jp) throws IOException {
        if ("i".equals(fieldName)) {
            result.id = jp.i();
            return true;
        }
        if ("p".equals(fieldName)) {
            result.positiveVotes = jp.i();
            return true;
        }
        if ("t".equals(fieldName)) {
            result.text = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("a".equals(fieldName)) {
            result.added = jp.i();
            return true;
        }
        if ("j".equals(fieldName)) {
            result.title = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("u".equals(fieldName)) {
            result.url = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("d".equals(fieldName)) {
            result.negativeVotes = jp.i();
            return true;
        }
        return false;
    }

}
