/*
 * A full-screen dialog where the user enters a feedback message, a name and an email and submits
 * them through FeedbackViewModel. The constructor sets up the window, toolbar and fields, then
 * refills the fields from any saved draft. onPause writes the current fields back as a draft. The
 * toolbar menu hides the three validation messages, builds a Feedback and calls trySendFeedback.
 * Its result either shows one validation message or a failure toast, or, on success, clears the
 * fields and draft and dismisses. Success and failure are posted through a Handler created in the
 * constructor.
 */
package org.torvitia.lifeline.ui.dialogs.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.font.FontLoader;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.Unit;

import org.torvitia.generic.dialogmanager.VgrDialog;
import org.torvitia.generic.dialogmanager.VgrDialogManager;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.Feedback;

import validation.TextFormatter;

import app.download.ViewUtils;


/**
 * The dialog that will allow feedback entry by the user.
 */
public class FeedbackDialog extends VgrDialog {

    /**
     * Bound to the looper of the thread that built the dialog; the send result callbacks post
     * through it.
     */
    Handler uiHandler;
    EditText feedbackEt;
    TextView feedbackValidationTv;
    EditText nameEt;
    TextView userNameValidationTv;
    EditText emailEt;
    TextView emailValidationTv;

    FeedbackViewModel viewModel;
    /**
     * The launching activity, kept for building toasts after a send.
     */
    Context ctx;

    public FeedbackDialog(Activity ctx, String menuTitle, String menuSubtitle, VgrDialogManager dialogManager) {

        super(ctx, menuTitle, menuSubtitle, R.style.full_screen_dialog, dialogManager);

        // Same window setup as the about dialog: above Q the host activity's window shows its
        // system bars; otherwise no title, requested before setContentView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Window window = ctx.getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsController windowInsetsController = window.getInsetsController();
            if (windowInsetsController != null)
                windowInsetsController.show(WindowInsets.Type.systemBars());
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        this.ctx = ctx;

        // The no-argument Handler uses the current thread's Looper and throws if that thread has
        // none.
        uiHandler = new Handler();
        setContentView(R.layout.dialog_feedback);

        // The cast requires the activity to be a ViewModelStoreOwner; the view model is scoped to
        // the activity, so the draft outlives this dialog.
        viewModel = new ViewModelProvider((ViewModelStoreOwner)ctx).get(FeedbackViewModel.class);

        Toolbar menuBar = (Toolbar) findViewById(R.id.toolbar);
        menuBar.setNavigationOnClickListener(this::onNavigationClick);
        menuBar.setTitle(ctx.getString(R.string.feedback));
        // The save menu's clicks go to the listener attached at the end of the constructor.
        menuBar.inflateMenu(R.menu.menu_save);

        // Get the views...
        feedbackEt = (EditText) findViewById(R.id.feedbackDescription);
        nameEt = (EditText) findViewById(R.id.feedbackUsername);
        emailEt = (EditText) findViewById(R.id.feedbackEmail);

        feedbackValidationTv = (TextView) findViewById(R.id.descriptionValidationMessage);
        userNameValidationTv = (TextView) findViewById(R.id.nameValidationMessage);
        emailValidationTv = (TextView) findViewById(R.id.emailValidationMessage);

        // Must follow the field lookups above, because it writes into those EditTexts.
        showRestoredFeedbackUI(viewModel.retrieveDraft());

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        this.setWindowSize(Gravity.CENTER, screenWidth, screenHeight);

        // Adjust-resize shrinks the window when the keyboard opens so the fields stay reachable.
        if(this.getWindow() != null) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // views
        Typeface tf = FontLoader.load(ctx, "LibreFranklin-Thin");
        TextView feedbackInstructions = findViewById(R.id.feedbackInstructions);
        feedbackInstructions.setTypeface(tf);

        menuBar.setOnMenuItemClickListener(item -> onMenuItemSelected(this, item));
    }

    /**
     * No item id is checked, so any toolbar menu item triggers a send, and the click is always
     * reported as handled.
     */
    private static boolean onMenuItemSelected(FeedbackDialog dialog, MenuItem item) {
        Feedback feedback = new Feedback();
        feedback.message = dialog.feedbackEt.getText().toString();
        feedback.name = dialog.nameEt.getText().toString();
        feedback.email = dialog.emailEt.getText().toString();

        // Clears earlier validation messages so only the current result's message is visible.
        dialog.hideInvalidDescription();
        dialog.hideInvalidEmail();
        dialog.hideInvalidUsername();

        // The branches are exclusive, so one outcome is shown per result; any result not matched
        // here is treated as success.
        dialog.viewModel.trySendFeedback(feedback, r -> {
            if (r instanceof FeedbackViewModel.SendResult.InvalidEmail)
                dialog.showInvalidEmail();
            else if (r instanceof FeedbackViewModel.SendResult.InvalidMessage)
                dialog.showInvalidDescription();
            else if (r instanceof FeedbackViewModel.SendResult.InvalidName)
                dialog.showInvalidUsername();
            else if (r instanceof FeedbackViewModel.SendResult.Failure)
                dialog.showFeedbackFailedToSend();
            else
                dialog.showFeedbackSentSuccessfully();
            // The callback is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });
        return true;
    }

    /* -------- Toolbar Callback(s) ---------- */
    private void onNavigationClick(final View view) {
        // Dismiss this dialog
        dismiss();
    }

    /**
     * Static entry point that forwards to the private dismiss handler.
     */
    public static void onNavigationClick(FeedbackDialog dialog, final View view) {
        dialog.onNavigationClick(view);
    }

    /* -------- UI Validation Messaging --------- */

    /**
     * Validation for description.
     */
    public void showInvalidDescription() {
        // The message is rebuilt from the field's current text each time it is shown.
        feedbackValidationTv.setText(
                TextFormatter.formatDescriptionError(
                        getContext(),
                        feedbackEt.getText().toString()
                )
        );
        feedbackValidationTv.setVisibility(View.VISIBLE);
    }

    public void hideInvalidDescription() {
        // GONE rather than INVISIBLE, so the message takes no layout space while hidden.
        feedbackValidationTv.setVisibility(View.GONE);
    }

    /**
     * Validation for Email address.
     */
    public void showInvalidEmail() {
        emailValidationTv.setText(
                TextFormatter.formatEmailError(
                        this.getContext(),
                        emailEt.getText().toString()
                )
        );
        emailValidationTv.setVisibility(View.VISIBLE);
    }

    public void hideInvalidEmail() {
        emailValidationTv.setVisibility(View.GONE);
    }

    /**
     * Validation for username input
     */
    public void showInvalidUsername() {
        userNameValidationTv.setText(
                TextFormatter.formatUsernameError(
                        getContext(),
                        nameEt.getText().toString()
                )
        );
        userNameValidationTv.setVisibility(View.VISIBLE);
    }

    public void hideInvalidUsername() {
        userNameValidationTv.setVisibility(View.GONE);
    }


    /* -------- UI Display methods --------- */
    public void offsetUIForCutout() {
        View view = findViewById(R.id.feedback_container);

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

        offsetUIForCutout();
    }

    @Override
    public void onPause() {
        // Saves whatever is in the fields, including empty strings, as the draft.
        super.onPause();

        Feedback feedback = new Feedback();
        feedback.message = feedbackEt.getText().toString();
        feedback.name = nameEt.getText().toString();
        feedback.email = emailEt.getText().toString();

        viewModel.saveDraft(feedback);
    }

    public void showFeedbackFailedToSend() {
        // Posting runs the toast on the handler's thread even if the callback arrives on another
        // thread.
        uiHandler.post(() -> runFeedbackFailedToSend(this));
    }

    public void showFeedbackSentSuccessfully() {
        uiHandler.post(() -> runFeedbackSentSuccessfully(this));
    }

    public void showRestoredFeedbackUI(Feedback feedback) {
        // Null or empty draft values are skipped so they don't overwrite existing field text.
        if (feedback.message != null && !feedback.message.isEmpty()) {
            feedbackEt.setText(feedback.message);
        }
        if (feedback.name != null && !feedback.name.isEmpty()) {
            nameEt.setText(feedback.name);
        }
        if (feedback.email != null && !feedback.email.isEmpty()) {
            emailEt.setText(feedback.email);
        }
    }


    /* ------ Static Runnable methods ------- */
    public static void runFeedbackSentSuccessfully(FeedbackDialog dialog) {
        Toast.makeText(dialog.ctx, dialog.ctx.getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();
        // Fields are emptied and the draft cleared before dismissing, so the next opening starts
        // blank.
        dialog.feedbackEt.setText("");
        dialog.nameEt.setText("");
        dialog.emailEt.setText("");

        dialog.viewModel.clearDraft();

        dialog.dismiss();
    }

    /**
     * Only a toast: the fields and the dialog stay as they are so the user can retry.
     */
    private static void runFeedbackFailedToSend(FeedbackDialog dialog) {
        Toast.makeText(dialog.ctx, dialog.ctx.getString(R.string.feedback_failure), Toast.LENGTH_SHORT).show();
    }
}
