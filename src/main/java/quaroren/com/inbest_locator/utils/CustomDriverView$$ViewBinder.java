/*
 * Fills the eight view fields of a CustomDriverView by id from a source object and nulls them on
 * unbind. Each id is found with findRequiredView, which fails with the quoted field name when the
 * layout lacks that id. castView then assigns the view at the field's type. So the layout must
 * hold ImageViews at imageView, iv_close, iv_call and iv_expand, TextViews at the three text ids,
 * and a LinearLayout at ll_bottom_data.
 */
package quaroren.com.inbest_locator.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import quaroren.com.inbest_locator.R;

public class CustomDriverView$$ViewBinder<T extends CustomDriverView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // carImage is bound from the id imageView, not from an id named after the field.
    view = finder.findRequiredView(source, R.id.imageView, "field 'carImage'");
    target.carImage = finder.castView(view, R.id.imageView, "field 'carImage'");
    view = finder.findRequiredView(source, R.id.tv_car_model, "field 'tvCarModel'");
    target.tvCarModel = finder.castView(view, R.id.tv_car_model, "field 'tvCarModel'");
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'tvCarNumber'");
    target.tvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'tvCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_driver, "field 'tvDriver'");
    target.tvDriver = finder.castView(view, R.id.tv_driver, "field 'tvDriver'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
    view = finder.findRequiredView(source, R.id.iv_call, "field 'ivCall'");
    target.ivCall = finder.castView(view, R.id.iv_call, "field 'ivCall'");
    view = finder.findRequiredView(source, R.id.iv_expand, "field 'ivExpand'");
    target.ivExpand = finder.castView(view, R.id.iv_expand, "field 'ivExpand'");
    // llBottomData must be set here before the expand button's listener can read its visibility.
    view = finder.findRequiredView(source, R.id.ll_bottom_data, "field 'llBottomData'");
    target.llBottomData = finder.castView(view, R.id.ll_bottom_data, "field 'llBottomData'");
  }

  /**
   * Clears the same eight fields that bind set, and any listener that reads one of them afterwards
   * sees null.
   */
  @Override public void unbind(T target) {
    target.carImage = null;
    target.tvCarModel = null;
    target.tvCarNumber = null;
    target.tvDriver = null;
    target.ivClose = null;
    target.ivCall = null;
    target.ivExpand = null;
    target.llBottomData = null;
  }
}
