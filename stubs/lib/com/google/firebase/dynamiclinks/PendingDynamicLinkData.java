// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (see FirebaseDynamicLinks.java):
// the deep link that an incoming link carried.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the link is kept; the library also gives the click time and minimum app version.
 */
public class PendingDynamicLinkData {
    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
