package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JokeFeedParser {

    /**
     * Returns null unless the current token is START_OBJECT. Unknown keys are dropped.
     */
    public static JokeFeed parse(e_2 jp) throws IOException {
        JokeFeed result = new JokeFeed();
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
     * The key is update-time, not updateTime. A non-array jokes value leaves the list null, and
     * entries that are not objects are skipped, so the list can be shorter than the array.
     */
    public static boolean parseField(JokeFeed result, String fieldName, e_2 jp) throws IOException {
        if ("jokes".equals(fieldName)) {
            List<Joke> collection = null;
            if (jp.c() == h.START_ARRAY) {
                collection = new ArrayList<Joke>();
                while (jp.a() != h.END_ARRAY) {
                    Joke simpleElem = JokeParser.parse(jp);
                    if (simpleElem != null) {
                        collection.add(simpleElem);
                    }
                }
            }
            result.jokes = collection;
            return true;
        }
        if ("update-time".equals(fieldName)) {
            result.updateTime = jp.i();
            return true;
        }
        if ("url".equals(fieldName)) {
            result.url = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        return false;
    }

    public static JokeFeed fromJson(String json) throws IOException {
        e_2 jp = JsonFactoryHolder.a.a(json);
        jp.a();
        return JokeFeedParser.parse(jp);
    }

}
