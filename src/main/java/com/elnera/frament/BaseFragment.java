/*
 * Gives the app's fragments shared helpers: access to stored preferences, short and long toasts,
 * and a loading dialog that a subclass shows before a request and closes when it ends.
 */
package com.elnera.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.util.MyDialog;
import com.elnera.util.PreferenceUtil;

import org.xutils.x;

/**
 * Base of the app's fragments: onCreateView inflates the @ContentView layout and fills the
 * @ViewInject fields.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Only the latest dialog is kept. Showing twice without closing leaves the first one open.
	 */
	private Dialog proDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	public PreferenceUtil getPref() {
		return PreferenceUtil.getInstance(getActivity());
	}

	public void showShortToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	public void showLoadingDialog() {
		proDialog = new MyDialog(getActivity()).showLoadingDialog();
	}

	public void closeLoadingDialog() {
		// The check lets close run before any show, or twice, without effect.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	/**
	 * Empty here; subclasses override it.
	 */
	@Override
	public void onClick(View v) {
	}
}
