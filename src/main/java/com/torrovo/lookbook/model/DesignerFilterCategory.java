/*
 * A FilterCategory preset for filtering by designer: the key is "designer_id", the label is a
 * localized string, and isDesignerFilter reports true.
 */
package com.torrovo.lookbook.model;

import com.torrovo.lbapp.model.FilterCategory;
import com.torrovo.lookbook.LookBookApplication;
import com.torrovo.lookbook.R;

public class DesignerFilterCategory extends FilterCategory {

    public DesignerFilterCategory() {
        setKey("designer_id");
        // The label comes from the application instance, so LookBookApplication must exist before
        // this category is created.
        setLabel(LookBookApplication.getInstance().getString(R.string.label_caption_filter_category_designer));
    }

    public boolean isDesignerFilter() {
        return true;
    }

}
