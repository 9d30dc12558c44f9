/*
 * Attaches the eleven OldMainActivity views (the car image, the model, number and driver texts,
 * the close, call and expand icons, the car info and bottom panels, the mode switch and the
 * toolbar) and releases them again. bind looks each one up in the source by its id and casts it to
 * the type of its field. The lookups are all required, so a layout without one of these ids fails
 * during bind with an error that names the quoted field. unbind nulls the same eleven fields, so
 * the activity holds no view references afterwards.
 */
package quaroren.com.inbest_locator;

import android.view.View;

import butterknife.ButterKnife;

public class OldMainActivity$$ViewBinder<T extends OldMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for each lookup before it is cast into its field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
    view = finder.findRequiredView(source, R.id.ll_car_info, "field 'llCarInfo'");
    target.llCarInfo = finder.castView(view, R.id.ll_car_info, "field 'llCarInfo'");
    view = finder.findRequiredView(source, R.id.ll_bottom_data, "field 'llBottomData'");
    target.llBottomData = finder.castView(view, R.id.ll_bottom_data, "field 'llBottomData'");
    view = finder.findRequiredView(source, R.id.sw_mode, "field 'swMode'");
    target.swMode = finder.castView(view, R.id.sw_mode, "field 'swMode'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Only fields are cleared; no listeners or other state are touched here.
   */
  @Override public void unbind(T target) {
    target.carImage = null;
    target.tvCarModel = null;
    target.tvCarNumber = null;
    target.tvDriver = null;
    target.ivClose = null;
    target.ivCall = null;
    target.ivExpand = null;
    target.llCarInfo = null;
    target.llBottomData = null;
    target.swMode = null;
    target.toolbar = null;
  }
}
