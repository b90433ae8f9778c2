/*
 * Shows the waiting screen for a video call. It fills the name, building and SIP number from the
 * fragment arguments, picks which buttons to show from a state code, and starts ripple and loading
 * animations. A Timer ticks on its own thread and only posts a message to a Handler, which replays
 * a scale-up animation of the device image on the Handler's thread. Polling and animations start
 * when the view is built and stop in onStop.
 */
package com.garnevik.mobilephone.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.view.RippleBackground;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoWaitFragment extends Fragment {
	private LinearLayout closeLayout;
	private LinearLayout answerLayout;
	private TextView displayNameText;
	private TextView sipNumText;
	private TextView buildNameText;
	private RippleBackground rippleBackground;
	private ImageView deviceImage;
	private ImageView loadingImage;
	boolean answered = false;
	CallListener listener = null;
	/**
	 * Created with the fragment; stopPolling cancels and nulls it, so startPolling must build a
	 * new one before scheduling again.
	 */
	private Timer timer = new Timer();
	private TimerTask refreshTask;
	/**
	 * Bound to the looper of the thread that creates the fragment; it holds the fragment only
	 * through a weak reference.
	 */
	private final WaitHandler handler = new WaitHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_videowait, null);
		bindViews(view);

		return view;
	}

	private void bindViews(View view) {
		answerLayout = (LinearLayout) view.findViewById(R.id.layout_answer);
		closeLayout = (LinearLayout) view.findViewById(R.id.layout_close);
		// Tapping the whole answer row or the answer image both accept the call.
		answerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				answerCall();
			}
		});
		displayNameText = (TextView) view.findViewById(R.id.display_name_text);
		sipNumText = (TextView) view.findViewById(R.id.sip_num_text);
		buildNameText = (TextView) view.findViewById(R.id.display_buildname_text);
		View divideView = view.findViewById(R.id.v_divide);
		ImageView buttonAnswer = (ImageView) view.findViewById(R.id.btn_answer);
		ImageView buttonClose = (ImageView) view.findViewById(R.id.btn_close);

		buttonAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				answerCall();
			}
		});
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hangs up through the core call service, then closes the hosting activity.
				DALDEZOCore.getCallService().hangup();
				getActivity().finish();
			}
		});
		Bundle args = getArguments();
		// Only 35 and 36 change the button layout below; any other value leaves the inflated
		// visibilities as they are.
		int state = args.getInt("PHONESTATE");
		sipNumText.setText(args.getString("SIP_NUM"));
		String displayName = args.getString("DISPLAY_NAME");
		// Names joined with "_" carry the building name in their second part
		if (displayName.contains("_")) {
			// For example, "A_B_C" shows building "B" and name "A-C", and parts after the third
			// are dropped. "A_B" shows building "B" and name "A".
			String str[] = displayName.split("_");
			if (str.length > 2) {
				buildNameText.setText(str[1]);
				displayNameText.setText(str[0] + "-" + str[2]);
			} else if (str.length <= 2) {
				// split drops trailing empty parts, so "A_" yields one part: building "" and name
				// "A".
				buildNameText.setText(str.length > 1 ? str[1] : "");
				displayNameText.setText(str.length > 0 ? str[0] : "");
			}
			// When a building name is shown, the SIP number is hidden, and the other branch does
			// the reverse.
			if (buildNameText.getVisibility() == View.GONE) {
				buildNameText.setVisibility(View.VISIBLE);
			}
			if (sipNumText.getVisibility() == View.VISIBLE) {
				sipNumText.setVisibility(View.GONE);
			}

		} else {
			displayNameText.setText(displayName);
			buildNameText.setVisibility(View.GONE);
			if (buildNameText.getVisibility() == View.VISIBLE) {
				buildNameText.setVisibility(View.GONE);
			}
			if (sipNumText.getVisibility() == View.GONE) {
				sipNumText.setVisibility(View.VISIBLE);
			}

		}

		// State 35 shows answer, divider and close; state 36 shows only close.
		if (state == 35) {
			answerLayout.setVisibility(View.VISIBLE);
			divideView.setVisibility(View.VISIBLE);
			closeLayout.setVisibility(View.VISIBLE);
		} else if (state == 36) {
			answerLayout.setVisibility(View.GONE);
			divideView.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);
		}
		rippleBackground = (RippleBackground) view.findViewById(R.id.content);
		rippleBackground.startRipple();
		deviceImage = (ImageView) view.findViewById(R.id.foundDevice);
		// deviceImage is looked up before polling starts because each tick animates it.
		startPolling();
		loadingImage = (ImageView) view.findViewById(R.id.loading);
		Animation connectingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
		loadingImage.startAnimation(connectingAnimation);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Nulling the ripple view keeps a later onStop from stopping it again.
		if (rippleBackground != null) {
			rippleBackground.stopRipple();
			rippleBackground = null;
		}
		stopPolling();
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
	}

	public void answerCall() {
		DALDEZOCore.getCallService().acceptCall();
	}

	private void startPolling() {
		// A cancelled Timer cannot schedule again, so a fresh one is made when stopPolling has
		// run.
		if (timer == null) {
			timer = new Timer();
		}
		// A TimerTask can be scheduled only once, so stopPolling nulls it and a new one is built
		// here.
		if (refreshTask == null) {
			refreshTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread, so it only posts message 1; the view work happens
					// in WaitHandler.
					handler.sendEmptyMessage(1);
				}
			};
		}
		if (timer != null) {
			// First tick after 1000 ms, then every 3000 ms until stopPolling.
			timer.schedule(refreshTask, 1000L, 3000L);
		}
	}

	private void stopPolling() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (refreshTask != null) {
			refreshTask.cancel();
			refreshTask = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void playFoundAnimation() {
		// Over 400 ms both axes scale 0 to 1.2 to 1.0, a pop that overshoots and settles; each
		// tick replays it from zero.
		AnimatorSet set = new AnimatorSet();
		set.setDuration(400L);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(deviceImage, "ScaleX", new float[] { 0.0F, 1.2F, 1.0F });
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(deviceImage, "ScaleY", new float[] { 0.0F, 1.2F, 1.0F });
		animatorList.add(scaleYAnimator);
		set.playTogether(animatorList);
		deviceImage.setVisibility(View.VISIBLE);
		set.start();
	}

	@SuppressLint("HandlerLeak")
	private class WaitHandler extends Handler {
		private final WeakReference<VideoWaitFragment> fragmentRef;

		public WaitHandler(VideoWaitFragment fragment) {
			fragmentRef = new WeakReference<VideoWaitFragment>(fragment);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void handleMessage(Message msg) {
			// The message code is not read; any message replays the animation if the fragment is
			// still reachable.
			final VideoWaitFragment fragment = fragmentRef.get();
			if (fragment != null) {
				playFoundAnimation();
			}
		}
	}
}
