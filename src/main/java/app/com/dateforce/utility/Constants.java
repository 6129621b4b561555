package app.com.dateforce.utility;

/**
 * Fixed names shared by the app.
 */
public class Constants {

    /**
     * Asset file with the chat sample settings, read by DateForce at start-up.
     */
    public static final String SAMPLE_CONFIG_FILE_NAME = "sample_config.json";
}
