/*
 * Shows a custom toast whose icon area is one of three frames (success, error or warning), with an
 * optional title and a message, and then animates that icon. The first call inflates the layout
 * and loads every animation into static fields. The first call also creates the Toast; each later
 * call reuses it and sets gravity, duration and view on it again before showing. Choosing the
 * frame and setting the text always come before toast.show(), and playAnimation runs after it, so
 * the new icon animates on the toast that is already shown.
 */
package com.yt.toasttips;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * All views, animations and the Toast are static and built once, from the application context of the
 * first Activity passed to show(). Every later call reuses those same objects, whichever Activity it
 * comes from.
 */
public class ToastTips {

	/**
	 * show() compares these with ==, and only TYPE_SUCCESS and TYPE_ERROR get their own frame. Any
	 * other int, such as 2, 4, 5 or 99, takes the else branch and shows the warning frame.
	 */
	public static int TYPE_SUCCESS = 1;
	public static int TYPE_WARNING = 2;
	public static int TYPE_ERROR = 3;
	// The types below are neither success nor error, so they show the warning frame.
	public static int TYPE_INFO = 4;
	public static int TYPE_TIP = 5;
	public static int DEFAULT_STYLE = TYPE_WARNING;
	/**
	 * Stays null until the first show() call, and from then on is the single Toast that every call
	 * reconfigures and shows again.
	 */
	private static Toast toast;
	private static View customView;
	private static TextView titleText, titleView;
	private static FrameLayout errorFrame, successFrame, warningFrame;
	private static Animation errorFrameIn, warningFrameIn;
	private static AnimationSet errorXIn, warningXIn;
	private static ImageView errorX, warningX;

	/**
	 * Only playAnimation uses these success-frame views, which are found inside successFrame. The
	 * tick animation is started on successTick, and successBowRotate is started on maskRight.
	 */
	private static SuccessTickView successTick;
	private static View maskLeft, maskRight;
	private static Animation successBowRotate;

	/**
	 * duration goes unchanged to Toast.setDuration. For gravity, only Gravity.TOP and
	 * Gravity.CENTER are matched exactly, and every other value takes the last branch. A null
	 * title hides the title row.
	 */
	public static void show(Activity context, String title, String text,
			int toastType, int duration, int gravity) {
		// All the view and animation fields are assigned together in this block, so a non-null
		// customView means the whole set has already been built.
		if (customView == null) {
			Context appContext = context.getApplicationContext();
			customView = LayoutInflater.from(appContext).inflate(
					R.layout.custom, (ViewGroup) context.findViewById(R.id.llToast), false);
			titleView = ((TextView) customView.findViewById(R.id.title));
			titleText = ((TextView) customView.findViewById(R.id.text));
			errorFrame = (FrameLayout) customView
					.findViewById(R.id.error_frame);
			errorX = (ImageView) customView.findViewById(R.id.error_x);
			// Load the animations
			errorFrameIn = AnimationLoader.loadAnimation(appContext,
					R.anim.error_frame_in);
			// The cast needs R.anim.error_x_in to be a set. If it were a single animation, this
			// line would throw ClassCastException.
			errorXIn = (AnimationSet) AnimationLoader.loadAnimation(appContext,
					R.anim.error_x_in);
			// Drop the alpha animation on API level 10 and below.
			if (Build.VERSION.SDK_INT <= 10) {
				// The loop stops at the first AlphaAnimation child. If none is found, idx ends
				// equal to size(), the guard fails and nothing is removed. Only one alpha child is
				// ever removed.
				List<Animation> childAnims = errorXIn.getAnimations();
				int idx = 0;
				for (; idx < childAnims.size(); idx++) {
					if (childAnims.get(idx) instanceof AlphaAnimation) {
						break;
					}
				}
				if (idx < childAnims.size()) {
					childAnims.remove(idx);
				}
			}
			successBowRotate = AnimationLoader.loadAnimation(appContext,
					R.anim.success_bow_roate);
			successFrame = (FrameLayout) customView
					.findViewById(R.id.success_frame);
			successTick = (SuccessTickView) successFrame
					.findViewById(R.id.success_tick);
			maskLeft = successFrame.findViewById(R.id.mask_left);
			maskRight = successFrame.findViewById(R.id.mask_right);

			warningFrame = (FrameLayout) customView
					.findViewById(R.id.warning_frame);
			warningX = (ImageView) customView.findViewById(R.id.warning_x);
			// Load the animations
			warningFrameIn = AnimationLoader.loadAnimation(appContext,
					R.anim.error_frame_in);
			warningXIn = (AnimationSet) AnimationLoader.loadAnimation(appContext,
					R.anim.error_x_in);
			// Drop the alpha animation on API level 10 and below.
			if (Build.VERSION.SDK_INT <= 10) {
				List<Animation> childAnims = warningXIn.getAnimations();
				int idx = 0;
				for (; idx < childAnims.size(); idx++) {
					if (childAnims.get(idx) instanceof AlphaAnimation) {
						break;
					}
				}
				if (idx < childAnims.size()) {
					childAnims.remove(idx);
				}
			}
		}

		if (toast == null) {
			// Afterwards only the chosen frame is VISIBLE. Each check tests only VISIBLE or GONE,
			// so a frame in the INVISIBLE state is left as it is.
			if (toastType == TYPE_SUCCESS) {
				if (errorFrame.getVisibility() == View.VISIBLE) {
					errorFrame.setVisibility(View.GONE);
				}
				if (successFrame.getVisibility() == View.GONE) {
					successFrame.setVisibility(View.VISIBLE);
				}
				if (warningFrame.getVisibility() == View.VISIBLE) {
					warningFrame.setVisibility(View.GONE);
				}
			} else if (toastType == TYPE_ERROR) {
				if (errorFrame.getVisibility() == View.GONE) {
					errorFrame.setVisibility(View.VISIBLE);
				}
				if (successFrame.getVisibility() == View.VISIBLE) {
					successFrame.setVisibility(View.GONE);
				}
				if (warningFrame.getVisibility() == View.VISIBLE) {
					warningFrame.setVisibility(View.GONE);
				}
			} else {
				if (errorFrame.getVisibility() == View.VISIBLE) {
					errorFrame.setVisibility(View.GONE);
				}
				if (successFrame.getVisibility() == View.VISIBLE) {
					successFrame.setVisibility(View.GONE);
				}
				if (warningFrame.getVisibility() == View.GONE) {
					warningFrame.setVisibility(View.VISIBLE);
				}
			}
			
			
			// Only null hides the title. An empty string still shows the title row with no text.
			if(title != null){
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}else {
				if(titleView.getVisibility() == View.VISIBLE){
					titleView.setVisibility(View.GONE);
				}
			}
			// The message body goes to the view with id text, which is held in titleText.
			titleText.setText(text);

			toast = new Toast(context.getApplicationContext());
			// The y offset is 10% of the screen height in pixels. For example, 1920 px gives
			// (int)(192.0) = 192. CENTER uses no offset.
			if(gravity == Gravity.TOP){
				toast.setGravity(gravity, 0, (int) (getScreenHeight(context) * 0.10));
			}else if(gravity == Gravity.CENTER){
				toast.setGravity(gravity, 0, 0);
			}else {
				toast.setGravity(gravity, 0,(int) (getScreenHeight(context) * 0.10));
			}
			toast.setDuration(duration);
			toast.setView(customView);
			toast.show();

			playAnimation(toastType);
		} else {
			if (toastType == TYPE_SUCCESS) {
				if (errorFrame.getVisibility() == View.VISIBLE) {
					errorFrame.setVisibility(View.GONE);
				}
				if (successFrame.getVisibility() == View.GONE) {
					successFrame.setVisibility(View.VISIBLE);
				}
				if (warningFrame.getVisibility() == View.VISIBLE) {
					warningFrame.setVisibility(View.GONE);
				}
			} else if (toastType == TYPE_ERROR) {
				if (errorFrame.getVisibility() == View.GONE) {
					errorFrame.setVisibility(View.VISIBLE);
				}
				if (successFrame.getVisibility() == View.VISIBLE) {
					successFrame.setVisibility(View.GONE);
				}
				if (warningFrame.getVisibility() == View.VISIBLE) {
					warningFrame.setVisibility(View.GONE);
				}
			} else {
				if (errorFrame.getVisibility() == View.VISIBLE) {
					errorFrame.setVisibility(View.GONE);
				}
				if (successFrame.getVisibility() == View.VISIBLE) {
					successFrame.setVisibility(View.GONE);
				}
				if (warningFrame.getVisibility() == View.GONE) {
					warningFrame.setVisibility(View.VISIBLE);
				}
			}
			
			if(title != null){
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			}else {
				if(titleView.getVisibility() == View.VISIBLE){
					titleView.setVisibility(View.GONE);
				}
			}
			titleText.setText(text);

			if(gravity == Gravity.TOP){
				toast.setGravity(gravity, 0, (int)(getScreenHeight(context) * 0.10));
			}else if(gravity == Gravity.CENTER){
				toast.setGravity(gravity, 0, 0);
			}else {
				toast.setGravity(gravity, 10, (int) (getScreenHeight(context) * 0.10));
			}
			toast.setDuration(duration);
			toast.setView(customView);
			toast.show();

			playAnimation(toastType);
		}

	}

	/**
	 * Each target's running animation is cleared before it starts again, so repeated calls restart
	 * the icon animation from the beginning. The success branch clears maskLeft but starts no
	 * animation on it.
	 */
	private static void playAnimation(int toastType) {

		if (toastType == TYPE_ERROR) {
			errorFrame.clearAnimation();
			errorX.clearAnimation();
			errorFrame.startAnimation(errorFrameIn);
			errorX.startAnimation(errorXIn);
		} else if (toastType == TYPE_SUCCESS) {
			successTick.clearAnimation();
			maskLeft.clearAnimation();
			maskRight.clearAnimation();
			successTick.startTickAnimation();
			maskRight.startAnimation(successBowRotate);
		} else {
			warningFrame.clearAnimation();
			warningX.clearAnimation();
			warningFrame.startAnimation(warningFrameIn);
			warningX.startAnimation(warningXIn);
		}
	}
	
	/**
	 * Returns the display height in pixels from the context's resources, and the 10% toast offset
	 * is computed from it.
	 */
	public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
