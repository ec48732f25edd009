/*
 * Connects the fragment's annotated fields to views in the inflated layout: the constructor looks
 * up four required views by id and checks their types, and unbind sets them back to null.
 */
package co.alrarix.amoud.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.alrarix.amoud.R;

public class RequestsFragment_ViewBinding implements Unbinder {
  private RequestsFragment target;

  /**
   * Utils.findRequiredViewAsType throws if a view is missing or of the wrong type, naming the
   * field in its message.
   */
  public RequestsFragment_ViewBinding(RequestsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.btnTasks = Utils.findRequiredViewAsType(source, R.id.btn_tasks, "field 'btnTasks'", TextView.class);
    target.clNoTask = Utils.findRequiredViewAsType(source, R.id.cl_no_task, "field 'clNoTask'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RequestsFragment target = this.target;
    // A second unbind call throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btnTasks = null;
    target.clNoTask = null;
    target.swipeRefreshLayout = null;
  }
}
