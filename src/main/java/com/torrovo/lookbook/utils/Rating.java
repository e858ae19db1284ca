/*
 * Maps an integer rank to its localized rating string resource.
 */
package com.torrovo.lookbook.utils;

import android.content.Context;

import com.torrovo.lookbook.R;

public class Rating {

	/**
	 * A null context gives "". Ranks 1 to 5 map to their own strings. Zero, negative values and
	 * anything above 5, such as 7, fall through to rating_0.
	 */
	public static String getRatingStar(int rank, Context context) {
		if (context == null) {
			return "";
		} else {
			switch (rank) {
				case 1:
					return context.getResources().getString(R.string.rating_1);
				case 2:
					return context.getResources().getString(R.string.rating_2);
				case 3:
					return context.getResources().getString(R.string.rating_3);
				case 4:
					return context.getResources().getString(R.string.rating_4);
				case 5:
					return context.getResources().getString(R.string.rating_5);
				case 0:
				default:
					return context.getResources().getString(R.string.rating_0);
			}
		}
	}
}
