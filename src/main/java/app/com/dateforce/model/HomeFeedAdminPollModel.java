/*
 * An empty class with no fields or methods, so it carries no data.
 */
package app.com.dateforce.model;

public class HomeFeedAdminPollModel {
}
