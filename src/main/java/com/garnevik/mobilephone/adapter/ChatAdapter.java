/*
 * Backs a chat conversation list. Each MessageDef becomes a sent or received bubble, with emoji
 * keys replaced by image names, a formatted timestamp and a long-press menu. A long press hands
 * the row, position and send type to showMenu, which shows the single PopupWindow built in
 * initMenu. Delete removes the database row at once, plays a slide-out animation chosen by send
 * type, then collapseAndRemove shrinks the row and drops the message from the list.
 */
package com.garnevik.mobilephone.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.DateUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.view.GifTextView;
import com.nineoldandroids.view.ViewHelper;
import com.yt.chatui.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends BaseAdapter {

	private List<MessageDef> messages;

	/**
	 * 字符串表情正则表达式
	 */
	public static final Pattern EMOJI_PATTERN = Pattern
			.compile("\\[(\\S+?)\\]");

	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every row; showMenu rebinds its two menu items
	 * on each use.
	 */
	private PopupWindow popupWindow;
	private TextView deleteMenuView;
	private TextView copyMenuView;
	// duration of the collapse animation in milliseconds
	protected long animDuration = 150;

	private Context context;

	public ChatAdapter(Context context, List<MessageDef> messages) {
		super();
		this.context = context;
		this.messages = messages;
		inflater = LayoutInflater.from(this.context);

		initMenu();

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public MessageDef getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows report as disabled, so the list itself does not select or click them; taps and long
	 * presses are caught on the message text view instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	
	/**
	 * Row recycling is keyed by send type, so ListView only passes a convertView of the matching
	 * layout: sendType 1 gives type 1, any other value gives type 2, which inflateRow turns into
	 * the received layout only for 2.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageDef message = getMessage(position);
		
		if(message==null){
			
			return -1;
		}
		if (message.getSendType() == 1) {//发送
			return 1;
		} else {//接收
			return 2;
		}
	}

	private View inflateRow(int type) {
		if (type==2) {
			return inflater.inflate(R.layout.row_received_message, null);
		} else {
			return inflater.inflate(R.layout.row_sent_message, null);
		}
	}

	@Override	
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageDef message = messages.get(position);
		ChatViewHolder holder;
		if (convertView == null) {
			convertView = inflateRow(message.getSendType());
			holder = new ChatViewHolder();
			// A failed lookup or cast is only logged and leaves that holder field null; the holder
			// is still stored in the row's tag.
			try {
				holder.sendingProgress = (ProgressBar) convertView
						.findViewById(R.id.pb_sending);
            	holder.statusImage = (ImageView) convertView
            			.findViewById(R.id.msg_status);
           	holder.avatarImage = (ImageView) convertView
            			.findViewById(R.id.iv_userhead);
				holder.contentText = (GifTextView) convertView
						.findViewById(R.id.tv_chatcontent);
				holder.userIdText = (TextView) convertView
            			.findViewById(R.id.tv_userid);
           	holder.timestampText = (TextView) convertView
            			.findViewById(R.id.timestamp);
            } catch (Exception e) {
            	LogUtils.error("ChatAdapter", e.toString());
			}
            convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		
		holder.contentText.setEmojiText(replaceEmoticons(messages.get(position).getMessageData()+" "));
		holder.contentText.setOnClickListener(view -> {

			});
		holder.timestampText.setText(DateUtils.formatTime(messages.get(position).getTime()));
		// A new listener is made on each bind so it holds the row view, position and send type
		// that the row currently shows.
		holder.contentText.setOnLongClickListener(new ChatLongClickListener(convertView,  position, messages.get(position).getSendType()));
		return convertView;
	}
	
	static class ChatViewHolder {
		TextView timestampText;
		ProgressBar sendingProgress;
		ImageView statusImage;
		ImageView avatarImage;
		GifTextView contentText;
		TextView userIdText;
	}
	
	/**
	 * Each bracketed token, such as "[abc]", is looked up with its brackets in the application's
	 * emoji map. When found, the mapped string resource is read and every occurrence of the token
	 * is replaced by its file name. For example, "hi [a] [a]" with value "emoji/ee_1.png" becomes
	 * "hi ee_1 ee_1", and the second find changes nothing new. Tokens that are not in the map stay
	 * as they are.
	 */
	private String replaceEmoticons(String input) {
		
		
		String output = input;
		String matchText = input;
		// a message that is only a bracketed key is padded before matching
		if(input.startsWith("[")&&input.endsWith("]")){
			matchText=matchText+" ";
		}
		Matcher emotionMatcher = EMOJI_PATTERN.matcher(matchText);
		while (emotionMatcher.find()) {
			String key = emotionMatcher.group(0);
			
			if (AppApplication.getInstance().getEmojiMap().containsKey(key)) {
				String value = context.getResources().getString(
						(Integer) AppApplication.getInstance().getEmojiMap().get(key));

				output = output.replace(key, extractFileName(value));
			}
		}
		return output;
	}
	
	/**
	 * Example: "emoji/ee_1.png" gives "ee_1". With no '/', lastIndexOf returns -1, so the whole
	 * value is kept before the last four characters are cut.
	 */
	private CharSequence extractFileName(String value) {
		// keeps the part after the last '/' without its four-character extension
		String output = value.substring(value.lastIndexOf("/") + 1);
		output = output.substring(0, output.length() - 4);
		return output;
	}
	
	private void initMenu() {

		View view = inflater.inflate(R.layout.chat_item_copy_delete_menu,
				null);

		// del menu view
		deleteMenuView = (TextView) view.findViewById(R.id.chat_delete_menu);
		copyMenuView = (TextView) view.findViewById(R.id.chat_copy_menu);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent ColorDrawable gives the popup a background, which PopupWindow uses for
		// outside-touch dismissal.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	/**
	 * 显示复制，删除菜单
	 */
	public void showMenu(View parent, int x, int y, View view, final int position,
			final int messType) {
		// The popup's top-left corner goes at the pressed view's screen position. Focus and
		// outside-touch flags are set after it is shown, and update() at the end applies them to
		// the popup already on screen.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		// copy content
		copyMenuView.setOnClickListener(v -> {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Copies the raw message text, not the emoji-replaced text shown in the row.
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("data", messages.get(position)
						.getMessageData());
				cmb.setPrimaryClip(clip);
		});
		// delete message from db
		deleteMenuView.setOnClickListener(v -> {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// messType 2 plays the received animation and 1 plays the sent one; any other
				// value deletes nothing. The database row goes right after the animation starts,
				// while the list entry is removed only when the collapse ends.
				if (messType == 2) {
					animateRemoveReceived(view, position);
					// The uuid is turned into a string and every single quote in it is doubled
					// before it is placed inside the quoted where clause.
					MessageDao.getSingleton().deleteWhere("uuid = '"+String.valueOf(messages.get(position).getUuid()).replace("'", "''")+"'");
				} else if (messType == 1) {
					animateRemoveSent(view, position);
					MessageDao.getSingleton().deleteWhere("uuid = '"+String.valueOf(messages.get(position).getUuid()).replace("'", "''")+"'");
				}
		});
		popupWindow.update();
	}
	
	/**
	 * Plays the sent-message removal animation. When it ends, the row is made fully transparent so
	 * it stays hidden while collapseAndRemove shrinks it.
	 */
	private void animateRemoveSent(final View view,
			final int position) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.chatto_remove_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setAlpha(0);
				collapseAndRemove(view,position);
				arg0.cancel();
			}
		});
		view.startAnimation(anim);
	}
	
	
	
	private void animateRemoveReceived(final View view,
			final int position) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.chatfrom_remove_anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setAlpha(0);
				collapseAndRemove(view,position);
				arg0.cancel();
			}
		});
		view.startAnimation(anim);
	}
	
	// view 삭제 animation
		private void collapseAndRemove(final View itemView, final int position) {
			final ViewGroup.LayoutParams viewLp = itemView.getLayoutParams();

			final int originalHeight = itemView.getHeight();

			ValueAnimator valueAnimator = ValueAnimator.ofInt(originalHeight, 0)
					.setDuration(animDuration);
			valueAnimator.start();
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

					messages.remove(position);
					notifyDataSetChanged();

					ViewHelper.setAlpha(itemView, 1f);
					ViewHelper.setTranslationX(itemView, 0);
					ViewGroup.LayoutParams lp = itemView
							.getLayoutParams();
					lp.height = originalHeight;
					itemView.setLayoutParams(lp);
				}
			});

			valueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							viewLp.height = (Integer) animator
									.getAnimatedValue();
							itemView.setLayoutParams(viewLp);
						}
					});
		}

	
	public class ChatLongClickListener implements View.OnLongClickListener{
		int position;
		View itemView;
		int sendType;
		
		public ChatLongClickListener(View itemView, int position, int sendType) {
			super();
			this.position = position;
			this.itemView = itemView;
			this.sendType = sendType;
		}

		@Override
		public boolean onLongClick(View v) {
			// The menu is anchored at the long-pressed view's top-left screen corner. Returning
			// true consumes the press, so no click follows it.
			int[] arrayOfInt = new int[2];
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			showMenu(v, x, y, itemView, position, sendType);
			return true;
		}
		
	}
}
