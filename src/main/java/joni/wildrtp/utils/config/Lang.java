/*
 * Turns language-file entries or literal text into chat-ready strings: literal \n sequences become
 * line breaks and color codes are translated, with get and of also prepending the plugin prefix. A
 * missing key yields an empty string, still prefixed by get.
 */
package joni.wildrtp.utils.config;

import joni.wildrtp.WildRTP;
import dev.dejvokep.boostedyaml.YamlDocument;
import joni.wildrtp.utils.ColorTranslator;

public class Lang {

    public static String get(YamlDocument lang, String string) {
        return WildRTP.getPrefix() + format(lang.getString(string));
    }

    public static String raw(YamlDocument lang, String string) {
        return format(lang.getString(string));
    }

    public static String of(String string) {
        return WildRTP.getPrefix() + format(string);
    }

    private static String format(String string) {
        if(string == null) {
            return "";
        }

        return ColorTranslator.translateColor(string.replace("\\n", "\n"));
    }
}
