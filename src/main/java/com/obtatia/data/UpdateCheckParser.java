package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;

public final class UpdateCheckParser {

    /**
     * Returns null unless the current token is START_OBJECT. Unknown keys are dropped.
     */
    public static UpdateCheck parse(e_2 jp) throws IOException {
        UpdateCheck result = new UpdateCheck();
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
     * last-update maps to lastUpdate, and a JSON null filename stores null. Unknown keys return
     * false.
     */
    public static boolean parseField(UpdateCheck result, String fieldName, e_2 jp) throws IOException {
        if ("result".equals(fieldName)) {
            result.result = jp.i();
            return true;
        }
        if ("last-update".equals(fieldName)) {
            result.lastUpdate = jp.i();
            return true;
        }
        if ("filename".equals(fieldName)) {
            result.filename = jp.c() == h.VALUE_NULL ? null
                    : jp.f();
            return true;
        }
        return false;
    }

    public static UpdateCheck fromJson(String json) throws IOException {
        e_2 jp = JsonFactoryHolder.a.a(json);
        jp.a();
        return UpdateCheckParser.parse(jp);
    }

}
