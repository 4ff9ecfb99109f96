/*
 * Static helpers that build borderless custom dialogs from layouts, fill in title, message and
 * icon, and wire their buttons. Every helper except showCorrectWrongDialog follows the same steps:
 * remove the title bar before setting the content, give the window a transparent background so the
 * layout's own shape shows, hide the message view when the message is null, and make each button
 * dismiss the dialog. The single-button variants forward every dismissal to a DismissListener
 * attached after show. Most helpers catch and print exceptions, so a bad resource means no dialog
 * rather than a crash.
 */
package com.pelvabex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.request.ConfirmListener;
import com.pelvabex.request.DismissListener;
import com.leuwint.seek.R;

public class AlertUtility {
    /**
     * Shows a layout with no buttons wired and default cancel settings, so closing it depends on
     * the Dialog defaults. A null context does nothing.
     */
    public static void showCorrectWrongDialog(Context context, int resource) {
        if (context != null) {
            Dialog dialog = new Dialog(context);
            if (dialog.getWindow() != null)
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(resource);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
        }
    }

    /**
     * An iconResId of -1 hides the image; any other value must be a valid drawable id. Any
     * exception is caught and printed, so a failure simply shows no dialog.
     */
    public static void showDialog(Context context, String strTitle, String strMesg, int iconResId, final DismissListener dismissListener) {
        try {
            final Dialog alertDialog = new Dialog(context);
            // Both cancel paths are off, so the submit button is the only way for the user to
            // close this dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = LayoutInflater.from(context);
            View promptCourseView = li.inflate(R.layout.done_fortheday, null);
            alertDialog.setContentView(promptCourseView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            ImageView imageView = promptCourseView.findViewById(R.id.imageViewMessage);

            // Example: passing -1 removes the image and lets the text move up; passing R.drawable
            // ids sets the image background.
            if (iconResId != -1)
                imageView.setBackground(ContextCompat.getDrawable(context, iconResId));
            else
                imageView.setVisibility(View.GONE);

            TextView tvTitle = promptCourseView.findViewById(R.id.textViewTitle);
            tvTitle.setText(strTitle);
            TextView tvMessage = promptCourseView.findViewById(R.id.textViewMessage);
            // INVISIBLE keeps the message view's space in the layout, so the dialog keeps the same
            // height without a message.
            if (strMesg == null)
                tvMessage.setVisibility(View.INVISIBLE);
            else
                tvMessage.setText(strMesg);
            promptCourseView.findViewById(R.id.textViewSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            // The dismiss listener runs later, outside this try block, so dismissListener must be
            // non-null.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and behaviour as showDialog with iconResId set to -1: the image is always
     * removed.
     */
    public static void showDialogWithoutImage(Context context, String strTitle, String strMesg, final DismissListener dismissListener) {
        try {
            final Dialog alertDialog = new Dialog(context);
            alertDialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the user can only close it with the submit button, which then
            // triggers dismissListener.
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = LayoutInflater.from(context);
            View promptCourseView = li.inflate(R.layout.done_fortheday, null);
            alertDialog.setContentView(promptCourseView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            ImageView imageView = promptCourseView.findViewById(R.id.imageViewMessage);
            imageView.setVisibility(View.GONE);

            TextView tvTitle = promptCourseView.findViewById(R.id.textViewTitle);
            tvTitle.setText(strTitle);
            TextView tvMessage = promptCourseView.findViewById(R.id.textViewMessage);
            if (strMesg == null)
                tvMessage.setVisibility(View.INVISIBLE);
            else
                tvMessage.setText(strMesg);
            promptCourseView.findViewById(R.id.textViewSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no try/catch, so inflation or drawable errors reach the caller. iconResId has no -1
     * option and must be a valid drawable.
     */
    public static void showDialogWithTwoButton(Context context, String strTitle, String strMesg, int iconResId, final ConfirmListener confirmListener) {
        final Dialog alertDialog = new Dialog(context);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(context);
        View promptCourseView = li.inflate(R.layout.dialog_with_two_button, null);
        alertDialog.setContentView(promptCourseView);
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = promptCourseView.findViewById(R.id.imageViewMessage);
        imageView.setBackground(ContextCompat.getDrawable(context, iconResId));
        TextView tvTitle = promptCourseView.findViewById(R.id.textViewTitle);
        tvTitle.setText(strTitle);
        TextView tvMessage = promptCourseView.findViewById(R.id.textViewMessage);
        if (strMesg == null) {
            tvMessage.setVisibility(View.INVISIBLE);
        } else {
            tvMessage.setText(strMesg);
        }
        // OK dismisses and then calls onOK. There is no dismiss listener, and the dialog is not
        // cancelable, so each dialog reports exactly one of onOK or onCancel.
        promptCourseView.findViewById(R.id.textViewSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                confirmListener.onOK();
            }
        });
        // Cancel follows the same order: dismiss first, then onCancel; confirmListener must be
        // non-null.
        promptCourseView.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                confirmListener.onCancel();
            }
        });
        alertDialog.show();
    }

    public static void showDialogWithBackground(Context context, String strTitle, String strMesg, int background,
                                                int iconID, final DismissListener dismissListener) {
        try {
            final Dialog alertDialog = new Dialog(context);
            // setCancelable(false) is not called, so the back key can close this dialog, and that
            // still triggers dismissListener.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = LayoutInflater.from(context);
            View promptCourseView = li.inflate(R.layout.assessment_result_toast, null);
            alertDialog.setContentView(promptCourseView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            LinearLayout linearLayout = promptCourseView.findViewById(R.id.layout_title_bg);
            // background must be a valid drawable id; an invalid one throws and the exception is
            // caught, so no dialog is shown.
            linearLayout.setBackground(ContextCompat.getDrawable(context, background));
            ImageView imageView = promptCourseView.findViewById(R.id.img_ic);

            // Only non-negative ids are applied. Unlike iconResId elsewhere, any negative value
            // skips the image.
            if (iconID >= 0) {
                imageView.setBackground(ContextCompat.getDrawable(context, iconID));
            }
            TextView tvTitle = promptCourseView.findViewById(R.id.tv_title);
            tvTitle.setText(strTitle);
            TextView tvMessage = promptCourseView.findViewById(R.id.tv_message);
            if (strMesg == null)
                tvMessage.setVisibility(View.INVISIBLE);
            else
                tvMessage.setText(strMesg);
            promptCourseView.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows no title; strButton becomes the submit button's label. Back can close the dialog
     * because it stays cancelable, and that also triggers dismissListener.
     */
    public static void showDialogWithButtonText(Context context, String strMesg, String strButton, int iconResId, final DismissListener dismissListener) {
        try {
            final Dialog alertDialog = new Dialog(context);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = LayoutInflater.from(context);
            View promptCourseView = li.inflate(R.layout.reset_password_success_popup, null);
            alertDialog.setContentView(promptCourseView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            ImageView imageView = promptCourseView.findViewById(R.id.imageViewMessage);
            // iconResId has no -1 option here and must be a valid drawable.
            imageView.setBackground(ContextCompat.getDrawable(context, iconResId));

            TextView tvButton = promptCourseView.findViewById(R.id.textViewSubmit);
            tvButton.setText(strButton);
            TextView tvMessage = promptCourseView.findViewById(R.id.textViewMessage);
            if (strMesg == null)
                tvMessage.setVisibility(View.INVISIBLE);
            else
                tvMessage.setText(strMesg);
            promptCourseView.findViewById(R.id.textViewSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the submit button calls dismissListener. Cancel, the only other way out because the
     * dialog is not cancelable, closes it without any callback.
     */
    public static void showPermissionDialog(Context context, String strTitle, String strMesg, int iconResId, final DismissListener dismissListener) {
        try {
            final Dialog alertDialog = new Dialog(context);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater li = LayoutInflater.from(context);
            View promptCourseView = li.inflate(R.layout.permission_layout, null);
            alertDialog.setContentView(promptCourseView);
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            ImageView imageView = promptCourseView.findViewById(R.id.imageViewMessage);
            // Example: -1 removes the icon; any other value must be a valid drawable.
            if (iconResId != -1)
                imageView.setBackground(ContextCompat.getDrawable(context, iconResId));
            else
                imageView.setVisibility(View.GONE);
            TextView tvMessage = promptCourseView.findViewById(R.id.textViewMessage);
            if (strMesg == null)
                tvMessage.setVisibility(View.INVISIBLE);
            else
                tvMessage.setText(strMesg);
            promptCourseView.findViewById(R.id.textViewSubmit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so the listener can show
                    // another dialog without overlapping this one.
                    alertDialog.dismiss();
                    dismissListener.onDismiss();
                }
            });
            promptCourseView.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
