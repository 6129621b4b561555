package app.com.dateforce.quickblox.model;

/**
 * The chat sample settings file, read at start-up. The app reads none of its values, so it holds
 * none.
 */
public class SampleConfigs {
}
