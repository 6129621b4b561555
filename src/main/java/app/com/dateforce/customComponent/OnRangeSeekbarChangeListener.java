package app.com.dateforce.customComponent;

/**
 * Told the selected minimum and maximum of a CustomeRangeSeekbar whenever they change. Both are
 * whole numbers (Integer).
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
