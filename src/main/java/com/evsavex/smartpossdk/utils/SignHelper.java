package com.evsavex.smartpossdk.utils;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Puts key/value pairs in ascending key order (String.compareTo, so by character code), each value
 * staying with its key. Equal keys keep the order they were given in.
 */
public class SignHelper {

    private String[] keys;
    private String[] values;

    public SignHelper(final String[] keyCode, String[] valueCode) {
        Integer[] order = new Integer[keyCode.length];
        for (int i = 0; i < order.length; i++)
            order[i] = i;

        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return keyCode[a].compareTo(keyCode[b]);
            }
        });

        keys = new String[order.length];
        values = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            keys[i] = keyCode[order[i]];
            values[i] = valueCode[order[i]];
        }
    }

    public String[] getKeys() {
        return keys;
    }

    public String[] getValues() {
        return values;
    }
}
