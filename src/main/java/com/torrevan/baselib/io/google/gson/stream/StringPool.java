/*
 * Hands out a String for a slice of a char array, reusing a cached String with the same
 * characters; a 512-slot table holds one String per hash slot, and a miss overwrites that slot.
 */
package com.torrevan.baselib.io.google.gson.stream;

final class StringPool {
    private final String[] pool = new String[512];

    public String get(char latin1[], int start, int length) {
        int hashCode = 0;
        for (int i = start; i < start + length; i++) {
            hashCode = (hashCode * 31) + latin1[i];
        }
        hashCode = hashCode ^ (hashCode >>> 20 ^ hashCode >>> 12);
        hashCode = hashCode ^ (hashCode >>> 7 ^ hashCode >>> 4);

        // Masking with 511 keeps the low 9 bits, which works only because the table size is a
        // power of two.
        int index = hashCode & (pool.length - 1);
        String pooled = pool[index];
        if (pooled == null || pooled.length() != length) {
            String result = new String(latin1, start, length);
            pool[index] = result;
            return result;
        }

        for (int i = 0; i < length; i++) {
            if (pooled.charAt(i) != latin1[i + start]) {
                String result = new String(latin1, start, length);
                pool[index] = result;
                return result;
            }
        }
        return pooled;
    }
}
