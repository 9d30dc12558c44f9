/*
 * Links the two view fields of SettingsFragment to the views with matching ids under source, and
 * clears them on unbind so the fragment holds no views after that.
 */
package quaroren.com.inbest_locator.fragments;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent under source, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.sw_wrong_move_alert, "field 'swWrongMoveAlert'");
    target.swWrongMoveAlert = finder.castView(view, R.id.sw_wrong_move_alert, "field 'swWrongMoveAlert'");
    view = finder.findRequiredView(source, R.id.sb_smoothing, "field 'sbSmoothing'");
    target.sbSmoothing = finder.castView(view, R.id.sb_smoothing, "field 'sbSmoothing'");
  }

  @Override
  public void unbind(T target) {
    target.swWrongMoveAlert = null;
    target.sbSmoothing = null;
  }
}
