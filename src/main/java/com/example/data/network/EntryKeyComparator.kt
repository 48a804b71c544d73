package com.example.data.network

import java.util.Comparator

class EntryKeyComparator<T> : Comparator<Map.Entry<String, T>> {
    /**
     * Orders entries by key in natural String order. Values never affect the result.
     */
    override fun compare(a: Map.Entry<String, T>, b: Map.Entry<String, T>): Int {
        return compareValues(a.key, b.key)
    }
}
