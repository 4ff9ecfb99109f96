/*
 * Assigns the item layout's checkbox view to the holder's checkbox field, failing with the field
 * name if it is missing or not a CheckBox; unbind clears the field and refuses a second call.
 */
package com.pelvabex.activity.speakup;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvabex.activity.R;

public class QualitiesAdapter$SeekViewHolder_ViewBinding implements Unbinder {
  private QualitiesAdapter.SeekViewHolder target;

  public QualitiesAdapter$SeekViewHolder_ViewBinding(QualitiesAdapter.SeekViewHolder target,
      View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    QualitiesAdapter.SeekViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
  }
}
