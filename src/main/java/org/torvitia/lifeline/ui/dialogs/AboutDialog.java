/*
 * Shows the about screen as a full-screen dialog. The constructor prepares the window, inflates
 * the layout, and sets a thin font on every text view. It fills each view from string resources
 * and adds the app's version name. Tapping the underlined attribution text opens
 * OSSAttributionActivity with a fade, and the exit view dismisses the dialog. Once attached to a
 * window, the container is padded for the display cutout and system bars. setTitle is overridden
 * to write into the layout's title view.
 */
package org.torvitia.lifeline.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import app.font.FontLoader;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.Unit;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.dialogmanager.VgrDialog;
import org.torvitia.generic.dialogmanager.VgrDialogManager;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.activities.OSSAttributionActivity;

import app.download.ViewUtils;


public class AboutDialog extends VgrDialog {
    @SuppressLint("SetTextI18n")
    public AboutDialog(final Activity cxt, final String menuTitle,  final String menuSubtitle, VgrDialogManager dialogManager) {
        super(cxt, menuTitle, menuSubtitle, R.style.full_screen_dialog, dialogManager);
        // Above Q the insets controller is taken from the host activity's window, not this
        // dialog's, and its system bars are shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Window window = cxt.getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsController windowInsetsController = window.getInsetsController();
            if (windowInsetsController != null)
                windowInsetsController.show(WindowInsets.Type.systemBars());
        } else {
            // The no-title feature must be requested before setContentView below, or the framework
            // throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        this.setContentView(R.layout.dialog_about_native);

        View closeButton = findViewById(R.id.text_menu_exit);
        closeButton.setOnClickListener(this::onDismissClick);

        TextView tv = findViewById(R.id.text_menu_title);
        tv.setText(cxt.getString(R.string.about_page_title));

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Width is 95% of the screen, rounded, and height is the full screen; e.g. 1080 px wide
        // gives 1026.
        this.setWindowSize(Gravity.CENTER, (int)Math.round((screenWidth * .95)), screenHeight);


        ColorDrawable windowColor = new ColorDrawable(ContextCompat.getColor(cxt, R.color.colorPrimary));
        this.getWindow().setBackgroundDrawable(windowColor);

        // Holds the versionName despite its name. It stays empty if the package lookup fails, so
        // the version line then shows a blank value.
        String versionCode = "";
        try {
            // Looks up this app's own package with no extra flags; any exception is swallowed.
            PackageManager pm = (getBaseActivity().getPackageManager());
            PackageInfo pi = pm.getPackageInfo(getBaseActivity().getPackageName(), 0);
            versionCode = pi.versionName;
        } catch (Exception e) {
            // NOP
        }

        TextView about_intro_tv = (TextView) findViewById(R.id.about_intro_tv);
        TextView about_quote_tv = (TextView) findViewById(R.id.about_quote_tv);
        TextView about_quote_reference_tv = (TextView) findViewById(R.id.about_quote_reference_tv);
        TextView about_description_tv = (TextView) findViewById(R.id.about_description_tv);
        TextView about_funding_tv = (TextView) findViewById(R.id.about_funding_tv);
        TextView about_affiliation_tv = (TextView) findViewById(R.id.about_affiliation_tv);
        TextView about_address_tv = (TextView) findViewById(R.id.about_address_tv);
        TextView about_legal_tv = (TextView) findViewById(R.id.about_legal_tv);
        TextView about_attribution_tv = (TextView) findViewById(R.id.about_attribution_tv);
        TextView about_version_tv = (TextView) findViewById(R.id.about_version_tv);

        Typeface tf = FontLoader.load(cxt, "LibreFranklin-Thin");
        Typeface italics = FontLoader.load(cxt, "LibreFranklin-ThinItalic");

        about_intro_tv.setTypeface(tf);
        about_quote_tv.setTypeface(italics);
        about_quote_reference_tv.setTypeface(tf);
        about_description_tv.setTypeface(tf);
        about_funding_tv.setTypeface(tf);
        about_affiliation_tv.setTypeface(tf);
        about_address_tv.setTypeface(tf);
        about_legal_tv.setTypeface(tf);
        about_attribution_tv.setTypeface(tf);
        about_version_tv.setTypeface(tf);

        // The three intro lines are separated by blank lines; the address block below uses single
        // newlines.
        about_intro_tv.setText(
                this.getContext().getString(R.string.about_page_line_1) + "\n\n"
                        + this.getContext().getString(R.string.about_page_line_2) + "\n\n"
                        + this.getContext().getString(R.string.about_page_line_3)
        );

        about_quote_tv.setText(this.getContext().getString(R.string.about_page_bro_torvitia_quote));
        about_quote_reference_tv.setText(this.getContext().getString(R.string.about_page_bro_torvitia_name_reference));

        about_description_tv.setText(this.getContext().getString(R.string.about_vgr_description));

        about_funding_tv.setText(this.getContext().getString(R.string.about_page_funding_description));

        about_affiliation_tv.setText(this.getContext().getString(R.string.about_page_headship_description));

        about_address_tv.setText(this.getContext().getString(R.string.about_page_info_vgr) + "\n" +
                this.getContext().getString(R.string.about_page_info_torvitia_org) + "\n" +
                this.getContext().getString(R.string.about_page_info_address) + "\n" +
                this.getContext().getString(R.string.about_page_info_address_2)
        );

        about_legal_tv.setText(this.getContext().getString(R.string.app_name) + "\n" +
                this.getContext().getString(R.string.about_page_copyright) + "\n" +
                this.getContext().getString(R.string.about_page_all_rights_reserved)
        );

        about_attribution_tv.setText(R.string.third_party_software_label);
        // ORs in the underline flag so the existing paint flags are kept.
        about_attribution_tv.setPaintFlags(about_attribution_tv.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

        // The version name is passed as the format argument of the version string resource.
        about_version_tv.setText(this.getContext().getString(R.string.about_page_table_version, versionCode));


        // The listener captures the launching activity, which is used to start the attribution
        // screen.
        about_attribution_tv.setOnClickListener(v -> onAttributionClick(cxt, v));
    }

    /**
     * The view argument is not used. The transition override runs right after startActivity so the
     * fade applies to that launch.
     */
    public static void onAttributionClick(final Activity cxt, final View attribution_view) {
        final Intent licensePageIntent = new Intent(cxt, OSSAttributionActivity.class);
        cxt.startActivity(licensePageIntent);
        cxt.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Target of the exit button's method reference; it only dismisses.
     */
    private void onDismissClick(final View v) {
        dismiss();
    }

    /**
     * Static entry point that forwards to the private dismiss handler.
     */
    public static void onDismissClick(AboutDialog dialog, final View v) {
        dialog.onDismissClick(v);
    }

    /**
     * Left and right padding are kept. Top padding becomes the cutout's safe top inset when a
     * cutout is reported, otherwise it stays as it was. Bottom padding becomes the system-bars
     * bottom inset; e.g. a safe top of 80 and a nav bar of 48 give padding (left, 80, right, 48).
     * The insets are returned unconsumed so children still receive them.
     */
    public void offsetUIForCutout() {
        View view = findViewById(R.id.about_container);

        if (view != null) {
            ViewUtils.INSTANCE.applyInitialPadding(view, (v, insets, initialState) -> {

                int leftM = v.getPaddingLeft();
                Insets cutout = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                int topM = v.getPaddingTop();
                if (insets.getDisplayCutout() != null)
                    topM = insets.getDisplayCutout().getSafeInsetTop();

                int rightM = v.getPaddingRight();
                int bottomM = cutout.bottom;
                v.setPadding(leftM, topM, rightM, bottomM);

                return insets;
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Done after attachment so the container exists and can receive window insets.
        offsetUIForCutout();
    }

    public void setSmallCapsTitle(String title) {
        // The converted string is routed through the overridden setTitle, so it lands in the title
        // view.
        title = AndroidUtils.getSmallCapsString(title);
        this.setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tv = findViewById(R.id.text_menu_title);
        tv.setText(title);
    }
}
