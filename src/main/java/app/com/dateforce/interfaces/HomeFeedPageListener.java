/*
 * A single callback that hands the implementer a string naming the open type.
 */
package app.com.dateforce.interfaces;

public interface HomeFeedPageListener {
    void onHomeFeedClick(String openType);
}
