/*
 * Fills the view fields of an AuthorizationActivity from a view source, and clears them again.
 * bind looks up each required view by its resource id, casts it to the field's type and assigns it
 * directly to the target, so those fields cannot be private. unbind sets the same seven fields
 * back to null.
 */
package quaroren.com.inbest_locator;

import android.view.View;

import butterknife.ButterKnife;

public class AuthorizationActivity$$ViewBinder<T extends AuthorizationActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with an exception naming the quoted field when the id is absent
        // from the source, so every one of these views must exist in the layout.
        view = finder.findRequiredView(source, R.id.btn_sign_in_google, "field 'btnSignInGoogle'");
        target.btnSignInGoogle = finder.castView(view, R.id.btn_sign_in_google, "field 'btnSignInGoogle'");
        view = finder.findRequiredView(source, R.id.sig_google, "field 'sigGoogle'");
        target.sigGoogle = finder.castView(view, R.id.sig_google, "field 'sigGoogle'");
        view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
        target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.til_email_wrapper, "field 'tlEmailWrapper'");
        target.tlEmailWrapper = finder.castView(view, R.id.til_email_wrapper, "field 'tlEmailWrapper'");
        view = finder.findRequiredView(source, R.id.til_password_wrapper, "field 'tlPasswordWrapper'");
        target.tlPasswordWrapper = finder.castView(view, R.id.til_password_wrapper, "field 'tlPasswordWrapper'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the references lets the views be collected once the target no longer needs
        // them.
        target.btnSignInGoogle = null;
        target.sigGoogle = null;
        target.etEmail = null;
        target.etPassword = null;
        target.tlEmailWrapper = null;
        target.tlPasswordWrapper = null;
        target.ivBack = null;
    }
}
