/*
 * Looks up the employeeName text view in the item layout and assigns it to the holder, failing
 * with the field name if it is absent or the wrong type; unbind clears it.
 */
package com.pelvabex.activity.speakup;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvabex.activity.R;

public class EmployeeNamesTagAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private EmployeeNamesTagAdapter.ItemViewHolder target;

  public EmployeeNamesTagAdapter$ItemViewHolder_ViewBinding(EmployeeNamesTagAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.employeeName = Utils.findRequiredViewAsType(source, R.id.employeeName, "field 'employeeName'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    EmployeeNamesTagAdapter.ItemViewHolder target = this.target;
    // A second unbind call fails here, since the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.employeeName = null;
  }
}
