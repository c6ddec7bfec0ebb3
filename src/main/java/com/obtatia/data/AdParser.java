package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;

import java.io.IOException;

public final class AdParser {

    /**
     * Returns null, not an empty Ad2, when the current token is not START_OBJECT; the preallocated
     * instance is discarded.
     */
    public static Ad2 parse(e_2 jp) throws IOException {
        Ad2 result = new Ad2();
        if (jp.c() != h.START_OBJECT) {
            jp.b();
            result = null;
        } else {
            while (jp.a() != h.END_OBJECT) {
                String fieldName = jp.d();
                jp.a();
                // The boolean from parseField is ignored, so unrecognised keys are dropped without
                // error.
                parseField(result, fieldName, jp);
                jp.b();
            }
        }
        return result;
    }

    /**
     * Returns true only for the six known keys. A JSON null stores null; any other value is read
     * with f().
     */
    public static boolean parseField(Ad2 result, String fieldName, e_2 jp) throws IOException {
        if ("title".equals(fieldName)) {
            result.title = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("description".equals(fieldName)) {
            result.description = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("img".equals(fieldName)) {
            result.image = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("cta".equals(fieldName)) {
            result.callToAction = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("url".equals(fieldName)) {
            result.url = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        if ("namespace".equals(fieldName)) {
            result.namespace = jp.c() != h.VALUE_NULL ? jp.f()
                    : null;
            return true;
        }
        return false;
    }

}
