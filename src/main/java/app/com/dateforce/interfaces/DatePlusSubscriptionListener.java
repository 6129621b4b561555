/*
 * A pair of callbacks that report either a yes answer or a dismissal to the implementer.
 */
package app.com.dateforce.interfaces;

public interface DatePlusSubscriptionListener {
    void onYes();

    void onDismiss();
}
