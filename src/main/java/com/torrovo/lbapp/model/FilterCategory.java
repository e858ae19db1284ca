/*
 * Models one filter category as a list of options. indexOfByOptionValue finds which option matches
 * a value taken from a URL or an id. The nested FilterOptionComparator orders options for display:
 * the shared OptionAll instance first, then "#", then labels starting with digits, then the rest.
 */
package com.torrovo.lbapp.model;

import com.torrovo.lbapp.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Comparator;

public class FilterCategory {
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String label;
    private String key;
    private boolean isIndexEnabled;
    private FilterOption[] filterOptions;

    public void setKey(String key) {
        this.key = key;
    }

    public void setFilterOptions(FilterOption[] filterOptions) {
        this.filterOptions = filterOptions;
    }

    public boolean isIndexEnabled() {
        return isIndexEnabled;
    }

    public void setIndexEnabled(boolean isIndexEnabled) {
        this.isIndexEnabled = isIndexEnabled;
    }

    public String getKey() {
        return key;
    }

    public FilterOption[] getFilterOptions() {
        return filterOptions;
    }

    /**
     * Always false in this class.
     */
    public boolean isDesignerFilter() {
        return false;
    }

    /**
     * Returns the option's position, or -1 when the array is null or empty or nothing matches. For
     * each option it URL-decodes optionValue and compares it with the key, then compares the raw
     * value with the id. Example: keys ["all", "a line"] and value "a+line" decode to "a line",
     * giving 1. When decoding throws, the error is printed and the loop moves on to the next
     * option, treating the current one as unmatched. Running off the end leaves index equal to the
     * length, which the check below turns into -1.
     */
    public int indexOfByOptionValue(String optionValue) {
        int index = 0;
        if (filterOptions != null) {
            if (filterOptions.length > 0) {
                for (FilterOption filterOption : filterOptions) {
                    try {
                        if (URLDecoder.decode(optionValue, "UTF-8").equals(filterOption.getKey()))
                            break;
                        if (optionValue.equals(filterOption.getId()))
                            break;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    index++;
                }
            } else {
                index = -1;
            }
            if (index >= filterOptions.length) {
                index = -1;
            }
        }
        return filterOptions == null ? -1 : index;
    }

    public static class FilterOption {
        /**
         * One shared instance; the comparator recognizes it by identity, so a separately built
         * "All" option is not placed first.
         */
        public static final FilterOption OptionAll = new FilterOption("All", "all", true);
        private String label;
        private String key;
        private String iconUrl;
        private boolean isClickable;
        private String description;
        private String url;
        private String id;

        public FilterOption(String label, String key) {
            this(label, key, null, true);
        }

        public FilterOption(String label, String key, String iconUrl) {
            this(label, key, iconUrl, true);
        }

        /**
         * A label-only option has no key and is not clickable.
         */
        public FilterOption(String label) {
            this(label, null, null, false);
        }

        public FilterOption(String label, String key, boolean isClickable) {
            this(label, key, null, isClickable);
        }

        public FilterOption(String label, String key, boolean isClickable, String description, String url) {
            this(label, key, null, isClickable);
            this.description = description;
            this.url = url;
        }

        public FilterOption(String label, String key, String iconUrl, boolean isClickable) {
            this.label = label;
            this.key = key;
            // The literal text "null", as some JSON serializers emit, leaves iconUrl as null.
            if (!"null".equals(iconUrl)) {
                this.iconUrl = iconUrl;
            }
            this.isClickable = isClickable;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isClickable() {
            return isClickable;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            // Stores a single space in place of null or empty text; the five-argument constructor
            // assigns description directly and skips this step.
            this.description = description == null || "".equals(description) ? " " : description;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            // Same rule as setDescription: null or empty becomes a single space.
            this.url = TextUtils.isEmpty(url) ? " " : url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    /**
     * Sorts nulls last and OptionAll first. Labels without a leading digit sort after digit-led
     * ones, except "#", which goes before them. Within each group, labels compare
     * case-insensitively as text, so numbers are not compared by value. Example: OptionAll, "b",
     * "#", "10", "9", "A" sort to OptionAll, "#", "10", "9", "A", "b".
     */
    public static class FilterOptionComparator implements Comparator<FilterOption> {
        @Override
        public int compare(FilterOption filterOption1, FilterOption filterOption2) {
            if (filterOption1 == filterOption2) return 0;
            if (filterOption1 == null) return 1;
            if (filterOption2 == null) return -1;
            if (filterOption1 == FilterOption.OptionAll) return -1;
            if (filterOption2 == FilterOption.OptionAll) return 1;
            String label1 = filterOption1.getLabel();
            String label2 = filterOption2.getLabel();
            int label1IntegerPartLength = 0;
            int label2IntegerPartLength = 0;
            // Length of the leading digit run of each label
            while (label1IntegerPartLength < label1.length()
                    && Character.isDigit(label1.charAt(label1IntegerPartLength)))
                label1IntegerPartLength++;
            while (label2IntegerPartLength < label2.length()
                    && Character.isDigit(label2.charAt(label2IntegerPartLength)))
                label2IntegerPartLength++;
            if (label1IntegerPartLength == 0 && label2IntegerPartLength > 0)
                return "#".equalsIgnoreCase(label1) ? -1 : 1;
            else if (label1IntegerPartLength > 0 && label2IntegerPartLength == 0)
                return "#".equalsIgnoreCase(label2) ? 1 : -1;
            else {
                if ("#".equalsIgnoreCase(label1)) return "#".equalsIgnoreCase(label2) ? 0 : -1;
                else if ("#".equalsIgnoreCase(label2)) return 1;
                return label1.compareToIgnoreCase(label2);
            }
        }
    }
}
