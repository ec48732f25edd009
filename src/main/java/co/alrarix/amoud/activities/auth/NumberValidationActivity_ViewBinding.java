/*
 * Binds the six views of the code-entry screen into NumberValidationActivity's fields and nulls
 * them again on unbind.
 */
package co.alrarix.amoud.activities.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class NumberValidationActivity_ViewBinding implements Unbinder {
  private NumberValidationActivity target;

  public NumberValidationActivity_ViewBinding(NumberValidationActivity target) {
    // Looks the views up from the window's decor view, which requires the content view to be set
    // first, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public NumberValidationActivity_ViewBinding(NumberValidationActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the field named in the
    // message.
    target.input_box_number = Utils.findRequiredViewAsType(source, R.id.input_box_number, "field 'input_box_number'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", TextView.class);
    target.btn_resend = Utils.findRequiredViewAsType(source, R.id.btn_resend, "field 'btn_resend'", TextView.class);
    target.btn_send_voice = Utils.findRequiredViewAsType(source, R.id.btn_send_voice, "field 'btn_send_voice'", TextView.class);
    target.txt_counter = Utils.findRequiredViewAsType(source, R.id.txt_counter, "field 'txt_counter'", TextView.class);
    target.user_number = Utils.findRequiredViewAsType(source, R.id.user_number, "field 'user_number'", TextView.class);
  }

  @Override
  public void unbind() {
    NumberValidationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so calling unbind twice throws instead of nulling the fields again.
    this.target = null;

    target.input_box_number = null;
    target.btn_submit = null;
    target.btn_resend = null;
    target.btn_send_voice = null;
    target.txt_counter = null;
    target.user_number = null;
  }
}
