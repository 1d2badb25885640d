/*
 * A menu dialog with a title, a back link, an exit link and a vertical content area that callers
 * fill through addButton or getRoot. Back reopens the parent dialog recorded in this dialog's
 * saved state through the same VgrDialogManager. For a root dialog, whose parentId is empty, the
 * back link is hidden.
 */
package org.torvitia.generic.dialogmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.torvitia.generic.R;

public class BaseMenuDialog extends VgrDialog {

    public BaseMenuDialog(Activity context, String id, String data, VgrDialogManager dialogManager) {
        // Theme 0 selects the default dialog theme. The content view must be set before any
        // findViewById below.
        super(context, id, data, 0, dialogManager);
        this.setContentView(R.layout.layout_all_files_permission);

        this.findViewById(R.id.text_menu_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Like VgrDialog.onBackPressed, except that nothing happens when the parent has no
                // saved state. The parent reopens with its own stored namespace, parentId and data
                // and is marked showing.
                VgrDialogState state = VgrDialogState.getState(getContext(), getState().parentId, getDialogManager().getManagerId());
                if(state != null) {
                    dismiss();
                    getDialogManager().openDialog(state.namespace, state.id, state.parentId, state.data, true);
                }
            }
        });

        this.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // INVISIBLE rather than GONE keeps the back link's space in the layout.
        if (getState().parentId.equals("")) {
            this.findViewById(R.id.text_menu_back).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Builds a full-width strip 2.5dp tall, with dashes drawn by the stroke in
     * dialog_content_text_color over a black fill. At a density of 2 the height is 5px and
     * strokeWidth 2px, so the stroke is 3px wide with 10px dashes and 10px gaps.
     */
    public static View createdDashedLineView(Context context) {
        final Resources r = context.getResources();
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, r.getDisplayMetrics());
        int strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, r.getDisplayMetrics());

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        );

        View lineView = new View(context);
        lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(context, android.R.color.black));
        lineView.setBackground(gradientDrawable);
        lineView.setLayoutParams(lineParams);
        gradientDrawable.setStroke(height - strokeWidth, ContextCompat.getColor(context, R.color.dialog_content_text_color), height * 2, height * 2);

        return lineView;
    }

    public void addButton(String text, int fontSize, View.OnClickListener listener) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Text size is in sp, but the 20 of vertical padding is in raw pixels and does not scale
        // with density.
        TextView button = new TextView(this.getContext());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        button.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        button.setText(text);
        button.setOnClickListener(listener);
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 20, 0, 20);
        getRoot().addView(button);
    }

    /**
     * Valid only after setContentView, which the constructor calls.
     */
    public LinearLayout getRoot() {
        return this.findViewById(R.id.text_menu_content);
    }

    /**
     * Writes into the layout's own title view instead of the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView)this.findViewById(R.id.dialog_title)).setText(title);
    }


    public interface DialogResult {
        void onDialogResult(int result);
    }
}
