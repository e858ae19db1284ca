/*
 * Maps a rating from 0 to 5 to its localized string resource. Any other value uses the rating_0
 * string, and a null context yields an empty string without touching resources.
 */
package com.torrovo.lookbook.model;

import android.content.Context;

import com.torrovo.lookbook.R;

public class Rating {
    public static String getRatingStar(int rating,Context context){
        String star = "";
        if(null == context){
            return star;
        }
        // Example: a rating of 7 or -1 falls to the default branch and returns the same text as a
        // rating of 0.
        switch (rating){
            case 0:
                star = context.getResources().getString(R.string.rating_0);
                break;
            case 1:
                star = context.getResources().getString(R.string.rating_1);
                break;

            case 2:
                star = context.getResources().getString(R.string.rating_2);
                break;

            case 3:
                star = context.getResources().getString(R.string.rating_3);
                break;
            case 4:
                star = context.getResources().getString(R.string.rating_4);
                break;
            case 5:
                star = context.getResources().getString(R.string.rating_5);
                break;
            default:
                star = context.getResources().getString(R.string.rating_0);
                break;
        }
        return star;
    }
}
