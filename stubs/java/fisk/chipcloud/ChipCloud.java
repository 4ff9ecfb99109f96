// Stand-in for ChipCloud's ChipCloud: not served here (JitPack only); chips are TextViews added to the given ViewGroup.
package fisk.chipcloud;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChipCloud {

    public enum SelectMode {
        multi, single, mandatory, close, none
    }

    private final Context context;
    private final ViewGroup layout;
    private final ChipCloudConfig config;
    private final List<Chip> chips = new ArrayList<>();
    private ChipDeletedListener deleteListener;

    /**
     * A chip's view, its label, and the id it was given (null for chips added with addChip).
     */
    private static class Chip {
        TextView view;
        String label;
        String id;
    }

    public ChipCloud(Context context, ViewGroup layout, ChipCloudConfig config) {
        this.context = context;
        this.layout = layout;
        this.config = config;
    }

    public void setDeleteListener(ChipDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Adds one chip showing the object's text; a null object adds nothing.
     */
    public void addChip(Object object) {
        if (object == null) {
            return;
        }
        addChip(object.toString(), null, null);
    }

    /**
     * Shows the given people as chips: one chip per name with its designation beneath, tagged
     * with the matching id. The chips a previous call made are replaced, and chips added with
     * addChip stay in front, each label once. ids may be longer than names (it can keep ids of
     * earlier calls); its last names.size() entries are the ones matching names.
     */
    public void a(List<String> names, List<String> designations, List<String> ids) {
        List<String> kept = new ArrayList<>();
        for (Chip chip : new ArrayList<>(chips)) {
            if (chip.id != null || kept.contains(chip.label)) {
                chips.remove(chip);
                layout.removeView(chip.view);
            } else {
                kept.add(chip.label);
            }
        }
        int idOffset = ids == null ? 0 : ids.size() - names.size();
        for (int i = 0; i < names.size(); i++) {
            String designation = designations != null && i < designations.size() ? designations.get(i) : null;
            String id = ids != null && idOffset + i >= 0 && idOffset + i < ids.size() ? ids.get(idOffset + i) : null;
            addChip(names.get(i), designation, id == null ? "" : id);
        }
    }

    private void addChip(final String label, String detail, String id) {
        final Chip entry = new Chip();
        final TextView chip = new TextView(context);
        entry.view = chip;
        entry.label = label;
        entry.id = id;
        chip.setTag(id);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density), padV = (int) (6 * density);
        chip.setPadding(padH, padV, padH, padV);
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        SpannableStringBuilder text = new SpannableStringBuilder(label);
        if (detail != null && !detail.isEmpty()) {
            int start = text.length();
            text.append('\n').append(detail);
            text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (config.selectMode == SelectMode.close) {
            int start = text.length();
            text.append("  \u2715");
            text.setSpan(new ForegroundColorSpan(config.closeTint), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        chip.setText(text);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) (4 * density);
        params.setMargins(margin, margin, margin, margin);
        chip.setLayoutParams(params);
        setChecked(chip, false);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChipClicked(entry);
            }
        });
        chips.add(entry);
        layout.addView(chip);
    }

    private void onChipClicked(Chip entry) {
        final TextView chip = entry.view;
        switch (config.selectMode) {
            case close:
                final int index = chips.indexOf(entry);
                if (index < 0) {
                    return;
                }
                chips.remove(index);
                chip.setOnClickListener(null);
                chip.animate().alpha(0f).setDuration(config.closeFadeMs).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        layout.removeView(chip);
                    }
                });
                if (deleteListener != null) {
                    deleteListener.chipDeleted(index, entry.label);
                }
                break;
            case multi:
                setChecked(chip, !chip.isSelected());
                break;
            case single:
            case mandatory:
                boolean wasChecked = chip.isSelected();
                for (Chip other : chips) {
                    setChecked(other.view, false);
                }
                setChecked(chip, config.selectMode == SelectMode.mandatory || !wasChecked);
                break;
            default:
                break;
        }
    }

    private void setChecked(TextView chip, boolean checked) {
        chip.setSelected(checked);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(100f);
        background.setColor(checked ? config.checkedChipColor : config.uncheckedChipColor);
        chip.setBackground(background);
        chip.setTextColor(checked ? config.checkedTextColor : config.uncheckedTextColor);
        chip.setTypeface(Typeface.DEFAULT, checked ? Typeface.BOLD : Typeface.NORMAL);
    }
}
