/*
 * Binds the four views of a CustomDriverPreview by id from a source object and clears them again
 * on unbind. bind looks up each id with findRequiredView, which fails with the quoted field name
 * in its message when the id is absent. castView then assigns the view at the type of the target
 * field. unbind nulls the same four fields so the views are no longer referenced.
 */
package quaroren.com.inbest_locator.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class CustomDriverPreview$$ViewBinder<T extends CustomDriverPreview> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used only in the error text when the view is missing or has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'");
    target.tvCarModel = finder.castView(view, R.id.tv_car_model, "field 'tvCarModel'");
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'tvCarNumber'");
    target.tvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'tvCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_order_status, "field 'tvOrderStatus'");
    target.tvOrderStatus = finder.castView(view, R.id.tv_order_status, "field 'tvOrderStatus'");
    view = finder.findRequiredView(source, R.id.iv_car_image, "field 'ivCarImage'");
    target.ivCarImage = finder.castView(view, R.id.iv_car_image, "field 'ivCarImage'");
  }

  @Override public void unbind(T target) {
    target.tvCarModel = null;
    target.tvCarNumber = null;
    target.tvOrderStatus = null;
    target.ivCarImage = null;
  }
}
