/*
 * Animates a view's height from a start value to an end value set through setParams, writing the
 * interpolated height into the view's layout params on each frame.
 */
package quaroren.com.inbest_locator.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ResizeAnimation extends Animation
{
    private View view;

    private int startHeight;
    private int deltaHeight;


    public ResizeAnimation(View v)
    {
        this.view = v;
    }

    @Override
    protected void applyTransformation(float interpolatedTime,Transformation t)
    {
        // The height at time t is start plus delta times t, so going from 100 to 300 at t = 0.5
        // gives 100 + 200 × 0.5 = 200.
        int tmpheight = (int)(startHeight+deltaHeight*interpolatedTime);
        // Frames whose height comes out at zero or less are skipped and keep the previous height.
        if(tmpheight>0) {
            // This compares against the delta, not the end height. When they are equal, the params
            // are replaced with match-parent width and wrap-content height, and with start 0 that
            // happens on the last frame, since 0 + delta × 1 equals delta.
            if (tmpheight != deltaHeight) {
                view.getLayoutParams().height = tmpheight;
            } else {
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            view.requestLayout();
        }
    }

    public void setParams(int start, int end){

        this.startHeight = start;
        this.deltaHeight = end-startHeight;
        // The current height is zeroed at once, before the animation starts.
        view.getLayoutParams().height=0;

    }

    @Override
    public void setDuration(long durationMillis)
    {
        super.setDuration(durationMillis);
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
