/*
 * Assigns SplashActivity's four view fields from a root view by id and expected type, and clears
 * them all again on unbind.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import com.wang.avi.AVLoadingIndicatorView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type.
    target.imgLogoBackEffect = Utils.findRequiredViewAsType(source, R.id.img_logoBackEffect, "field 'imgLogoBackEffect'", ImageView.class);
    target.imgLogoBot = Utils.findRequiredViewAsType(source, R.id.img_logo_bot, "field 'imgLogoBot'", ImageView.class);
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
    target.loadingAnim = Utils.findRequiredViewAsType(source, R.id.loading_anim, "field 'loadingAnim'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding works only once. A second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogoBackEffect = null;
    target.imgLogoBot = null;
    target.txtVersion = null;
    target.loadingAnim = null;
  }
}
