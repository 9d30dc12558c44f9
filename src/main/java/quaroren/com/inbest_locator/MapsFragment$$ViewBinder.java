package quaroren.com.inbest_locator;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.utils.MapWrapperLayout;

public class MapsFragment$$ViewBinder<T extends MapsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = (TextView) finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
    target.llProgress = (LinearLayout) finder.castView(view, R.id.ll_progress, "field 'llProgress'");
    view = finder.findRequiredView(source, R.id.map_wrapper, "field 'mapWrapperLayout'");
    target.mapWrapperLayout = (MapWrapperLayout) finder.castView(view, R.id.map_wrapper, "field 'mapWrapperLayout'");
    view = finder.findRequiredView(source, R.id.ar_view_pane, "field 'arViewPane'");
    target.arViewPane = (FrameLayout) finder.castView(view, R.id.ar_view_pane, "field 'arViewPane'");
  }

  /**
   * Nulls the bound views so the fragment does not hold them after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvDistance = null;
    target.llProgress = null;
    target.mapWrapperLayout = null;
    target.arViewPane = null;
  }
}
