/*
 * Fills and clears the tvAddress field of an AutoCompleteAdapter.ViewHolder: bind looks up the
 * required tv_address view in the source, which fails if it is absent, and casts it into the
 * field; unbind sets the field back to null.
 */
package quaroren.com.inbest_locator.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class AutoCompleteAdapter$ViewHolder$$ViewBinder<T extends AutoCompleteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
  }

  @Override public void unbind(T target) {
    target.tvAddress = null;
  }
}
