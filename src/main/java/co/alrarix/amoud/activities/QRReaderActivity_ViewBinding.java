/*
 * Connects each bound view field of QRReaderActivity to its view by id and type, and clears those
 * fields on unbind. The one-argument constructor searches from the activity window's decor view,
 * and the two-argument constructor does the lookups. unbind nulls every field and throws if called
 * a second time.
 */
package co.alrarix.amoud.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

import pl.droidsonroids.gif.GifImageView;

public class QRReaderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks bindings as already cleared.
   */
  private QRReaderActivity target;

  @UiThread
  public QRReaderActivity_ViewBinding(QRReaderActivity target) {
    // Uses the window's decor view as the search root so that every view in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QRReaderActivity_ViewBinding(QRReaderActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.appBarMainParent = Utils.findRequiredViewAsType(source, R.id.app_bar_main_parent, "field 'appBarMainParent'", ConstraintLayout.class);
    target.appBarBtnBack = Utils.findRequiredViewAsType(source, R.id.app_bar_btn_back, "field 'appBarBtnBack'", ConstraintLayout.class);
    target.appBarTitle = Utils.findRequiredViewAsType(source, R.id.app_bar_title, "field 'appBarTitle'", TextView.class);
    target.btnPermission = Utils.findRequiredViewAsType(source, R.id.btn_permission, "field 'btnPermission'", TextView.class);
    target.btnStartQR = Utils.findRequiredViewAsType(source, R.id.btn_start_qr, "field 'btnStartQR'", TextView.class);
    target.txtResult = Utils.findRequiredViewAsType(source, R.id.txt_result, "field 'txtResult'", TextView.class);
    target.contentMain = Utils.findRequiredViewAsType(source, R.id.content_main, "field 'contentMain'", TextView.class);
    target.noPermissionLayout = Utils.findRequiredViewAsType(source, R.id.no_permission_layout, "field 'noPermissionLayout'", ConstraintLayout.class);
    target.giftGif1 = Utils.findRequiredViewAsType(source, R.id.gift_gif_1, "field 'giftGif1'", GifImageView.class);
    target.giftGif2 = Utils.findRequiredViewAsType(source, R.id.gift_gif_2, "field 'giftGif2'", GifImageView.class);
    target.containerGift = Utils.findRequiredViewAsType(source, R.id.containerGift, "field 'containerGift'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRReaderActivity target = this.target;
    // A second unbind throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarMainParent = null;
    target.appBarBtnBack = null;
    target.appBarTitle = null;
    target.btnPermission = null;
    target.btnStartQR = null;
    target.txtResult = null;
    target.contentMain = null;
    target.noPermissionLayout = null;
    target.giftGif1 = null;
    target.giftGif2 = null;
    target.containerGift = null;
  }
}
