/*
 * Wires MapsLocationChooseFragment's three view fields: bind looks up each required view by id in
 * the source and casts it into the matching field, and it fails with the quoted field name if an
 * id is absent; unbind clears the same three fields so they stop referencing the views.
 */
package quaroren.com.inbest_locator.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class MapsLocationChooseFragment$$ViewBinder<T extends MapsLocationChooseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'llProgress'");
    target.llProgress = finder.castView(view, R.id.progress_layout, "field 'llProgress'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
  }

  @Override public void unbind(final T target) {
    target.btnOk = null;
    target.llProgress = null;
    target.tvAddress = null;
  }
}
