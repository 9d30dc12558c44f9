/*
 * Wraps child views in a FrameLayout that reports each touch start, drag and release to an
 * OnTouchMapFragmentListener, then passes the event on to the children as usual.
 */
package quaroren.com.inbest_locator.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    OnTouchMapFragmentListener listener;

    public OnTouchMapFragmentListener getListener() {
        return listener;
    }

    public void setListener(OnTouchMapFragmentListener listener) {
        this.listener = listener;
    }

    public TouchableWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown();
                break;
            // A cancelled gesture ends the touch as a lifted finger does.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onTouchUp();
                break;
            // Moves call onTouchDown again, so during a drag the listener receives repeated down
            // calls and must tolerate them.
            case MotionEvent.ACTION_MOVE:
                listener.onTouchDown();
                break;
        }
        // The listener runs before the children see the event, and the wrapper never consumes
        // touches itself.
        return super.dispatchTouchEvent(event);
    }
}
