/*
 * Maps a picker index 0 to 10 to a code, and each code to a value, through two string-keyed maps,
 * and holds the 4-byte signature that CommandResponse compares against. Lookups go index to code
 * to value; getIndex searches the second map in reverse.
 */
package com.ixlero.brinno.panlapse;

import java.util.HashMap;
import java.util.Map;

public class CodeTable {
    public static final byte[] SIGNATURE = new byte[] { 0x73, 0x68, 0x73, 0x21 };
    public static final Map<String, Integer> codeToValue = new HashMap<String, Integer>();
    public static final Map<String, String> indexToCode;

    static {
        codeToValue.put("0", 0);
        codeToValue.put("16", 10368);
        codeToValue.put("18", 8120);
        codeToValue.put("20", 5867);
        codeToValue.put("28", 3939);
        codeToValue.put("36", 2779);
        codeToValue.put("44", 2102);
        codeToValue.put("52", 1682);
        codeToValue.put("60", 1370);
        codeToValue.put("68", 1058);
        codeToValue.put("76", 760);

        indexToCode = new HashMap<String, String>();
        indexToCode.put("0", "0");
        indexToCode.put("1", "16");
        indexToCode.put("2", "18");
        indexToCode.put("3", "20");
        indexToCode.put("4", "28");
        indexToCode.put("5", "36");
        indexToCode.put("6", "44");
        indexToCode.put("7", "52");
        indexToCode.put("8", "60");
        indexToCode.put("9", "68");
        indexToCode.put("10", "76");

    }

    public static int getValue(int index) {
        // The index must be 0 to 10, otherwise both lookups give null and unboxing throws a
        // NullPointerException.
        return codeToValue.get(indexToCode.get(String.valueOf(index)));
    }

    public static int getScaledValue(int index, int resolution) {
        // Integer math, multiplying before dividing: index 4 with resolution 720 gives 3939 * 720
        // / 360 = 7878.
        return getValue(index)*resolution/360;
    }

    public static int getCode(int index) {
        // Same range rule: an index outside 0 to 10 makes Integer.valueOf(null) throw
        // NumberFormatException.
        return Integer.valueOf(indexToCode.get(String.valueOf(index)));
    }

    /**
     * Linear search over the 11 entries; an unknown code returns 0, the same as code 0, so
     * getIndex(28) is 4 and getIndex(30) is 0.
     */
    public static int getIndex(int code) {
        for (Map.Entry<String, String> entry : indexToCode.entrySet()) {
            if (entry.getValue().equals(code + "")) {
                return Integer.parseInt(entry.getKey());
            }
        }
        return 0;
    }
}
