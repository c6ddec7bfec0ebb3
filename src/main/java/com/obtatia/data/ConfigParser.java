package com.obtatia.data;

import com.a.a.a.e_2;
import com.a.a.a.h;
import com.dalnera.common.json.JsonFactoryHolder;

import java.io.IOException;

public final class ConfigParser {

    public static Config parse(e_2 jp) throws IOException {
        Config result = new Config();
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
     * A settings or ads value that is not an object replaces the constructor's default with null.
     */
    public static boolean parseField(Config result, String fieldName, e_2 jp) throws IOException {
        if ("settings".equals(fieldName)) {
            result.settings = SettingsParser.parse(jp);
            return true;
        }
        if ("ads".equals(fieldName)) {
            result.ads = AdPlacementsParser.parse(jp);
            return true;
        }
        return false;
    }

    /**
     * Returns null unless parse finds START_OBJECT as the current token.
     */
    public static Config fromJson(String json) throws IOException {
        e_2 jp = JsonFactoryHolder.a.a(json);
        jp.a();
        return ConfigParser.parse(jp);
    }

}
