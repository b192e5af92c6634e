// A small stand-in for the andbase library, written from this app's callers.
package com.ab.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a view as a dialog over its activity, and removes it again.
 */
public class AbDialogUtil {

	/** Back stack name and fragment tag of the animated panel. */
	private static final String PANEL_TAG = "AbDialogUtil.panel";

	/** The dialog shown for each activity. */
	private static final Map<Activity, Dialog> sDialogs = new WeakHashMap<Activity, Dialog>();

	/**
	 * Shows the view in a dialog of the activity it was inflated for; the listener is called
	 * when the user cancels it.
	 */
	public static void showDialog(View view, DialogInterface.OnCancelListener onCancelListener) {
		Activity activity = findActivity(view.getContext());
		dismissDialog(activity);
		detach(view);
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setOnCancelListener(onCancelListener);
		dialog.show();
		sDialogs.put(activity, dialog);
	}

	/**
	 * Shows the view over the whole screen of its activity, as a fragment brought in and out
	 * with the given animator resources. Back or removeDialog takes it away.
	 */
	public static void showDialog(View view, int enterAnimator, int exitAnimator,
			int popEnterAnimator, int popExitAnimator) {
		Activity activity = findActivity(view.getContext());
		PanelFragment panel = new PanelFragment();
		panel.mContentView = view;
		activity.getFragmentManager().beginTransaction()
				.setCustomAnimations(enterAnimator, exitAnimator, popEnterAnimator, popExitAnimator)
				.add(android.R.id.content, panel, PANEL_TAG)
				.addToBackStack(PANEL_TAG)
				.commit();
	}

	/**
	 * Dismisses what showDialog shows in the activity; does nothing if nothing is shown.
	 */
	public static void removeDialog(Context context) {
		Activity activity = findActivity(context);
		dismissDialog(activity);
		activity.getFragmentManager().popBackStack(PANEL_TAG,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private static void dismissDialog(Activity activity) {
		Dialog dialog = sDialogs.remove(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private static Activity findActivity(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/**
	 * The fragment holding the animated panel: the view centred on a dimmed layer that takes
	 * the touches meant for the screen below.
	 */
	public static class PanelFragment extends Fragment {

		private View mContentView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if (mContentView == null) {
				return null;
			}
			FrameLayout layer = new FrameLayout(getActivity());
			layer.setBackgroundColor(0x99000000);
			layer.setClickable(true);
			detach(mContentView);
			layer.addView(mContentView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			return layer;
		}
	}
}
