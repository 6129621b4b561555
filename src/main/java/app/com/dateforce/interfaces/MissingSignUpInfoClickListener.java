package app.com.dateforce.interfaces;

/**
 * Callbacks for submitting an age, a distance and a zip code, or for closing without submitting.
 */
public interface MissingSignUpInfoClickListener {
    void onSubmitClick(int age, int distance, String zipCode);

    void onCloseClick();
}
