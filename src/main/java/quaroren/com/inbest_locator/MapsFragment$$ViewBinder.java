/*
 * Attaches the four MapsFragment views that the map screen uses and releases them again. bind
 * looks each view up by its id and casts it to the field's type; a missing view fails with an
 * error naming the quoted field.
 */
package quaroren.com.inbest_locator;

import android.view.View;

import butterknife.ButterKnife;

public class MapsFragment$$ViewBinder<T extends MapsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
    target.llProgress = finder.castView(view, R.id.ll_progress, "field 'llProgress'");
    view = finder.findRequiredView(source, R.id.map_wrapper, "field 'mapWrapperLayout'");
    target.mapWrapperLayout = finder.castView(view, R.id.map_wrapper, "field 'mapWrapperLayout'");
    view = finder.findRequiredView(source, R.id.ar_view_pane, "field 'arViewPane'");
    target.arViewPane = finder.castView(view, R.id.ar_view_pane, "field 'arViewPane'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvDistance = null;
    target.llProgress = null;
    target.mapWrapperLayout = null;
    target.arViewPane = null;
  }
}
