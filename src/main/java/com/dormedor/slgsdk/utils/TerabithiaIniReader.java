/*
 * The constructor reads the whole file, and getValue then looks values up in memory. Key lines
 * before the first header are ignored. A repeated header starts a fresh, empty map that replaces
 * the earlier one, so [a] x=1 followed by [a] y=2 keeps only y. Within a section a repeated key
 * keeps its last value.
 */
package com.dormedor.slgsdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file from the assets: [section] lines, then key=value lines; ; and # start comments.
 */
public class TerabithiaIniReader {

    private Map<String, Map<String, String>> sections = new HashMap<>();

    public TerabithiaIniReader(Context context, String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
        Map<String, String> section = null;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                section = new HashMap<>();
                sections.put(line.substring(1, line.length() - 1).trim(), section);
            } else if (section != null && line.contains("=") && !line.startsWith(";") && !line.startsWith("#")) {
                int equals = line.indexOf('=');
                // Splits at the first equals sign, so url=a=b gives the key url and the value a=b.
                section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
        reader.close();
    }

    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        // Null for an unknown section as well as for an unknown key.
        return values == null ? null : values.get(key);
    }
}
