/*
 * Binds the submit button and number input into SignUpActivity's fields from a source view, which
 * defaults to the decor view, and nulls both on unbind. A second unbind throws because target is
 * cleared first.
 */
package co.alrarix.amoud.activities.auth;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", TextView.class);
    target.input_box_number = Utils.findRequiredViewAsType(source, R.id.input_box_number, "field 'input_box_number'", EditText.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.input_box_number = null;
  }
}
