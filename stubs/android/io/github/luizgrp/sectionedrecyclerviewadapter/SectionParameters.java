// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters (SectionedRecyclerViewAdapter
// library, not served by any registry): the layouts a Section inflates for its item, header and footer rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;
    final Integer footerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;

        public Builder itemResourceId(@LayoutRes int resId) {
            itemResourceId = resId;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int resId) {
            headerResourceId = resId;
            return this;
        }

        public Builder footerResourceId(@LayoutRes int resId) {
            footerResourceId = resId;
            return this;
        }

        /**
         * Builds even with no item layout; the library throws IllegalArgumentException unless an
         * item layout or a provided item view is set.
         */
        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
