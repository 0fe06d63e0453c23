// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
// (SectionedRecyclerViewAdapter library, not served by any registry): a RecyclerView adapter made of
// Sections one after another; each adapter position is mapped to its section and to that section's
// header, footer or item row.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0, FOOTER = 1, ITEM = 2, TYPES = 3;
    private final List<Section> sections = new ArrayList<>();
    private final Map<Section, Integer> viewTypes = new HashMap<>();
    private final Map<Integer, Section> sectionsByType = new HashMap<>();
    private int nextViewType;

    /** Each added section gets view types of its own, so holders of a removed section are never reused. */
    public void addSection(Section section) {
        // Returns nothing, unlike the library's addSection, which returns a generated tag for the
        // section.
        sections.add(section);
        viewTypes.put(section, nextViewType);
        sectionsByType.put(nextViewType, section);
        nextViewType += TYPES;
    }

    public void removeAllSections() {
        sections.clear();
        viewTypes.clear();
        sectionsByType.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Counts every section, while the library's adapter skips sections that are not visible.
        for (Section section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    /** The section's first view type + the kind of row, so each section inflates its own layouts. */
    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int kind = ITEM;
                if (section.hasHeader() && position == start) kind = HEADER;
                else if (section.hasFooter() && position == start + total - 1) kind = FOOTER;
                return viewTypes.get(section) + kind;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sectionsByType.get(viewType - viewType % TYPES);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % TYPES) {
            case HEADER:
                return section.getHeaderViewHolder(inflate(inflater, section.headerResourceId, parent));
            case FOOTER:
                return section.getFooterViewHolder(inflate(inflater, section.footerResourceId, parent));
            default:
                return section.getItemViewHolder(inflate(inflater, section.itemResourceId, parent));
        }
    }

    private static View inflate(LayoutInflater inflater, Integer layout, ViewGroup parent) {
        if (layout == null) throw new IllegalStateException("Section has no layout for this row");
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int inSection = position - start;
                if (section.hasHeader() && inSection == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.hasFooter() && inSection == total - 1) {
                    section.onBindFooterViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, inSection - (section.hasHeader() ? 1 : 0));
                }
                return;
            }
            start += total;
        }
    }
}
