// QuickBlox replacement: an uploaded file; its URL (served by the backend replacement) loads the file.
package com.quickblox.content.model;

import com.quickblox.core.Performer;

public class QBFile {

    private final String uid;

    public QBFile(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getPrivateUrl() {
        return getPrivateUrlForUID(uid);
    }

    /** <base URL>qb/blobs/<uid>, which the server redirects to the stored file. */
    public static String getPrivateUrlForUID(String uid) {
        return uid == null ? null : Performer.baseUrl() + "qb/blobs/" + uid;
    }
}
