/*
 * Lists only the enabled share options as single-line text rows, each showing the caption string
 * resource the option names. getListValues is static because its result is passed to the super
 * constructor.
 */
package com.torrovo.lookbook.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.torrovo.lookbook.model.ShareOption;
import com.torrovo.lookbook.model.ShareOptions;

import java.util.List;

public class ShareOptionListAdapter extends ArrayAdapter<String> {
    /**
     * Keeps the order of enabledShareOptions; an empty list gives an empty array and no rows.
     */
    private static String[] getListValues(Context context, List<ShareOption> enabledShareOptions) {
        String[] listValues = new String[enabledShareOptions.size()];

        for (int i = 0; i < listValues.length; i++) {
            ShareOption shareOption = enabledShareOptions.get(i);
            String caption = context.getResources().getString(shareOption.getCaptionResourceId());
            listValues[i] = caption;
        }

        return listValues;
    }

    public ShareOptionListAdapter(Context context, ShareOptions shareOptions) {
        super(context, android.R.layout.simple_list_item_1, getListValues(context, shareOptions.getEnabledOptions()));
    }
}
