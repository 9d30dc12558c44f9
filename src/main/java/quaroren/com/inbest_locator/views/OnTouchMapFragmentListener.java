/*
 * Callback contract for touches on a wrapped view: touch started or ongoing, then ended.
 */
package quaroren.com.inbest_locator.views;

public interface OnTouchMapFragmentListener {
    void onTouchDown();

    void onTouchUp();
}
