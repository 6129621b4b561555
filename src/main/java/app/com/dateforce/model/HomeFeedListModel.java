/*
 * Holds one page of the home feed: integer paging counters and the two lists the caller sets. The
 * getters hand back the very list objects that were stored.
 */
package app.com.dateforce.model;

import java.util.ArrayList;

/**
 * Paging data of the home feed (homeFeedList) with its VIM users strip and its posts. The two
 * lists are null until set.
 */
public class HomeFeedListModel {

    /**
     * Counters that are never set read as 0.
     */
    private int page, limit, total, nextPage, totalVIMs;
    private ArrayList<VIMUsersModel> alVIMUsers;
    private ArrayList<HomeVIMPostListModel> alVIMPosts;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getTotalVIMs() {
        return totalVIMs;
    }

    public void setTotalVIMs(int totalVIMs) {
        this.totalVIMs = totalVIMs;
    }

    public ArrayList<VIMUsersModel> getAlVIMUsers() {
        return alVIMUsers;
    }

    /**
     * Stores the given list itself, not a copy, so a change made through either reference shows in
     * both.
     */
    public void setAlVIMUsers(ArrayList<VIMUsersModel> alVIMUsers) {
        this.alVIMUsers = alVIMUsers;
    }

    public ArrayList<HomeVIMPostListModel> getAlVIMPosts() {
        return alVIMPosts;
    }

    /**
     * Also stored by reference, so adding or removing rows in the returned list changes this
     * model.
     */
    public void setAlVIMPosts(ArrayList<HomeVIMPostListModel> alVIMPosts) {
        this.alVIMPosts = alVIMPosts;
    }
}
