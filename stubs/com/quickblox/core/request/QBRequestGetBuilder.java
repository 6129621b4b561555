// QuickBlox replacement: paging and sort order of a list request, sent as query parameters.
package com.quickblox.core.request;

public class QBRequestGetBuilder {

    private int skip;
    private int limit = 100;
    private String sortDesc;

    public QBRequestGetBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QBRequestGetBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /** Newest first by the given field, e.g. "date_sent". */
    public QBRequestGetBuilder sortDesc(String field) {
        this.sortDesc = field;
        return this;
    }

    /** The query string of these parameters, e.g. "skip=0&limit=100". */
    public String toQuery() {
        return "skip=" + skip + "&limit=" + limit + (sortDesc != null ? "&sort_desc=" + sortDesc : "");
    }
}
