/*
 * Builder collects texts and listeners; create inflates the layout, hides each text view or button
 * whose value was never set, wires the buttons and the close view, and returns the dialog without
 * showing it. The dialog uses the MyDialogStyle theme. A listener receives the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, as standard dialog listeners do.
 */
package com.elnera.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnera.libao.R;

/**
 * The app's dialog (layout dialog_layout): optional title, message and close button, and up to
 * two buttons. A button dismisses the dialog, then calls its listener.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Setters return the builder for chaining, and each call overwrites the previous value;
	 * setMessage and setMessageSpann share one field, so the last call wins.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private CharSequence message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * False unless set, so the close view is hidden by default.
		 */
		private boolean closeable;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessageSpann(Spanned message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCloseable(boolean closeable) {
			this.closeable = closeable;
			return this;
		}

		/**
		 * Each create builds a new dialog and view, so one builder can make several dialogs; the
		 * caller must still call show.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.MyDialogStyle);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
			show((TextView) layout.findViewById(R.id.title), title);
			show((TextView) layout.findViewById(R.id.message), message);
			button(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			button(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			View close = layout.findViewById(R.id.close);
			// The close view only dismisses; no listener is told.
			close.setVisibility(closeable ? View.VISIBLE : View.GONE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}

		private void show(TextView view, CharSequence text) {
			// Null hides the view, while an empty string still shows it, blank.
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private void button(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Unset text hides the button even when a listener was given.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so a null listener still
					// closes it.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
