/*
 * Actions for sharing a photo, a dress with links, or a salon.
 */
package com.torrovo.lookbook.provider;

public interface ShareProvider {

    void sharePhoto();

    void shareDress(String title, String url, String photoDeepLink, String Description, String officeUrl);

    void shareSalon();

}
