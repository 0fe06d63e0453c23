/*
 * Keeps an ordered, duplicate-free list of non-empty strings such as search history, with a
 * HashSet mirroring the list for membership checks. Every mutator updates both collections
 * together, so they hold the same items. add and firstInsert cap the size at 15 by dropping the
 * last list entry, while addAll applies no cap.
 */
package com.alrovio.android.valvavan.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 历史集合ArrayList、set搜索历史
 */
public class UnSafeSetList {

    private final int mMaxSize = 15;
    private final Set<String> set;
    private final ArrayList<String> list;

    public UnSafeSetList() {
        set = new HashSet<>();
        list = new ArrayList<>();
    }

    public void addAll(List<String> data) {
        if (data == null || data.isEmpty()) return;
        for (int i = 0; i < data.size(); i++) {
            // The set is updated as items are appended, so repeats inside data are skipped as
            // well: ["a","b","a"] adds "a" and "b".
            if (!set.contains(data.get(i))) {
                list.add(data.get(i));
                set.add(data.get(i));
            }
        }
    }


    public void add(String item) {
        // item must be non-null; empty strings and items already held are ignored.
        if (item.isEmpty()) return;
        if (set.contains(item)) return;

        // With 15 items held, the last entry is removed before the new one is appended, so the
        // size stays at 15.
        if (set.size() >= mMaxSize) {
            String remove = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            set.remove(remove);
        }
        set.add(item);
        list.add(item);
    }

    public void remove(int position) {
        if (!list.isEmpty()) {
            // position must be a valid index; an empty list is ignored.
            String item = list.get(position);
            list.remove(position);
            set.remove(item);
        }
    }

    public void firstInsert(String item) {
        if (item.isEmpty()) return;
        // The trim runs before the duplicate check; an existing item is then moved to index 0, and
        // a new item is inserted there.
        if (set.size() >= mMaxSize) {
            String remove = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            set.remove(remove);
        }
        if (set.contains(item)) {
            if (list.remove(item)) {
                list.add(0, item);
            }
        } else {
            set.add(item);
            list.add(0, item);
        }
    }

    public void clear() {
        set.clear();
        list.clear();
    }

    public int size() {
        return list.size();
    }

    public String getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the live internal list; changing it directly leaves the set out of step.
     */
    public ArrayList<String> getList() {
        return list;
    }

    public Set<String> getSet() {
        return set;
    }

}
