package com.garnevik.mobilephone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.appcore.R;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.DateUtils;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.view.TipsView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter for message threads with a name/number filter. The list passed in is shown and is
 * overwritten in place by filter results, while messageCopy keeps the unfiltered rows that the
 * filter searches.
 */
public class MessageListAdapter extends ArrayAdapter {

    private Context context;
    private List<MessageDef> messages;
    private TipsView tipsView;
    private MessageFilter messageFilter;
    private SwipeMenuListView listView;
    private boolean publishing;
    private LayoutInflater inflater;
    List<MessageDef> messageCopy;
    /**
     * Matches emoji codes "f000" to "f099" and "f100" to "f107", compiled case-insensitively in
     * buildEmojiText. Each match must be a field name of the chat drawable class.
     */
    public static String emojiCodeRegex = "f0[0-9]{2}|f10[0-7]";
    /**
     * Matches the shortest run of non-whitespace inside square brackets. The whole match, brackets
     * included, is the key looked up in the emoji map.
     */
    public static final Pattern bracketPattern = Pattern.compile("\\[(\\S+?)\\]");

    public MessageListAdapter(Context context, List<MessageDef> messages, SwipeMenuListView listView) {
        super(context, R.layout.message_item);
        this.context = context;
        this.messages = messages;
        tipsView = MainActivity.instance().getTipsView();
        this.listView = listView;
        // Snapshot of the rows at construction time. getFilter hands this same list object to the
        // filter, so later refills of messageCopy are seen by it.
        messageCopy = new ArrayList<>();
        messageCopy.addAll(messages);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * 获取内容
     *
     * @param position 位置
     * @return messages
     */
    public MessageDef getMessage(int position) {
        // Reads from the superclass item store, not from messages. The constructor adds nothing to
        // that store, so this can disagree with getCount.
        return (MessageDef) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取消息项目视图
     *
     * @param position    位置
     * @param convertView 视图
     * @param parent      父节点
     * @return 视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        MessageHolder holder;
        if (convertView == null) {
            holder = new MessageHolder();

            // Inflated with a null parent, so layout params from the item root are not applied.
            view = inflater.inflate(R.layout.message_item, null);
            try {
                holder.nameText = (TextView) view.findViewById(R.id.message_name_text);
                holder.dataText = (TextView) view.findViewById(R.id.message_data_text);
                holder.dateText = (TextView) view.findViewById(R.id.message_date_text);
                holder.notifyText = (TextView) view.findViewById(R.id.notify_text);

            } catch (Exception e) {
                LogUtils.logError(MessageListAdapter.class, e.toString());
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MessageHolder) view.getTag();
        }

        final TextView notifyText = holder.notifyText;
        final String sipNum = messages.get(position).getSipNum();
        final String messageData = messages.get(position).getMessageData();
        final String time = messages.get(position).getTime();
        final int count = messages.get(position).getCount();
        final String diaplsyName = messages.get(position).getDiaplsyName();


        if (diaplsyName != null && diaplsyName.length() > 0) {
            holder.nameText.setText(diaplsyName);
        } else {
            holder.nameText.setText(context.getString(R.string.name_unknown));
        }

        // A drag listener is attached every time the row is bound. A recycled row therefore gets
        // the current message's number, and a dismiss updates that message's state.
        if (count > 0) {

            // Only INVISIBLE is restored here. A badge hidden with GONE stays hidden.
            if (holder.notifyText.getVisibility() == View.INVISIBLE) {
                holder.notifyText.setVisibility(View.VISIBLE);
            }

            holder.notifyText.setText(String.valueOf(count));

            if (tipsView != null) {

                tipsView.attach(notifyText, new TipsView.OnDragListener() {
                    @Override
                    public void onDragStart() {
                        notifyText.setVisibility(View.INVISIBLE);
                        listView.requestDisallowInterceptTouchEvent(true);
                    }

                    @Override
                    public void onDismiss() {
                        MessageDao.getSingleton().updateState(sipNum);
                    }

                    @Override
                    public void onRestore() {
                        notifyText.setVisibility(View.VISIBLE);
                    }
                });

            }
        } else if (holder.notifyText.getVisibility() == View.VISIBLE) {

            holder.notifyText.setVisibility(View.INVISIBLE);

        }
        // Bracket tags are first replaced by drawable resource names, and those names are then
        // turned into image spans.
        holder.dataText.setText(buildEmojiText(context, resolveFaceTags(messageData)), TextView.BufferType.SPANNABLE);
        String day = DateUtils.formatTime(time);
        holder.dateText.setText(day);

        return view;
    }

    class MessageHolder {
        TextView nameText;
        TextView dataText;
        TextView dateText;
        TextView notifyText;

    }

    @Override
    public Filter getFilter() {
        if (messageFilter == null) {
            messageFilter = new MessageFilter(messageCopy);
        }
        return messageFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Publishing filter results must not overwrite the unfiltered snapshot with the filtered
        // rows, so the refresh is skipped while publishing.
        if (!publishing) {
            messageCopy.clear();
            messageCopy.addAll(messages);
        }
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    private class MessageFilter extends Filter {

        List<MessageDef> originalList = null;

        public MessageFilter(List<MessageDef> messageCopy) {
            originalList = messageCopy;
        }

        /**
         * 过滤条件执行方法
         *
         * @param constraint
         * @return
         */
        @Override
        synchronized protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // With a null snapshot the filter searches an empty list, so every non-empty query
            // gives no rows.
            if (originalList == null) {
                originalList = new ArrayList<MessageDef>();
            }

            Log.d("MesssageListAdapyer", "contacts original size: " + originalList.size());
            Log.d("MesssageListAdapyer", "contacts copy size: " + messageCopy.size());

            // An empty or null query restores the full snapshot.
            if (constraint == null || constraint.length() == 0) {
                results.values = messageCopy;
                results.count = messageCopy.size();

            } else {
                String constraintString = constraint.toString();
                int length = originalList.size();
                ArrayList<MessageDef> list = new ArrayList<MessageDef>();
                for (int i = 0; i < length; i++) {
                    MessageDef messageDef = originalList.get(i);
                    String name = messageDef.getDiaplsyName();
                    String sipNum = messageDef.getSipNum();

                    LogUtils.logDebug("MesssageListAdapyer", "--->  1 " + name + "  2 " + sipNum + " 3 " + constraintString);
                    // && binds tighter than ||, so a null name still allows a number match. A null
                    // sipNum throws here.
                    if (name != null && name.contains(constraintString) || sipNum.contains(constraintString)) {
                        list.add(messageDef);
                    } else if (name != null) {
                        // Only reached when the whole name does not contain the query. A single
                        // word of the name cannot contain it then, so neither loop adds the row.
                        String[] contract = name.split(" ");
                        String[] contract2 = name.split(" ");
                        for (String divicestr2 : contract) {
                            if (divicestr2.contains(constraintString)) {
                                list.add(messageDef);
                                break;
                            }
                        }
                        for (String divicestr1 : contract2) {
                            if (divicestr1.contains(constraintString)) {
                                list.add(messageDef);
                                break;
                            }
                        }
                    }
                }
                results.values = list;
                results.count = list.size();
            }
            Log.d("MesssageListAdapyer", "contacts filter results size: " + results.count);
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override


        synchronized protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears and refills the list that the caller handed in, so the caller's list changes
            // too.
            messages.clear();
            messages.addAll(((List<MessageDef>) results.values));
            Log.d("MesssageListAdapyer", "publish contacts filter results size: " + results.count);
            // The flag stops notifyDataSetChanged from copying filtered rows into the snapshot. An
            // empty result invalidates the list instead.
            if (results.count > 0) {
                publishing = true;
                notifyDataSetChanged();
                publishing = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Replaces each known [tag] with the file name of its mapped resource string. Unknown tags
     * stay as written.
     */
    private String resolveFaceTags(String data) {
        // 首尾为方括号时补一个空格再匹配，返回的文本不含该空格
        String matchData = data;
        if (data.startsWith("[")
                && data.endsWith("]")) {
            matchData = data + " ";
        }
        Matcher m = bracketPattern.matcher(matchData);
        while (m.find()) {
            String faceTag = m.group(0);
            if (AppApplication.getInstance().getEmojiMap().containsKey(faceTag)) {
                CharSequence faceTitle = resourceTitle(context.getResources().getString(AppApplication.getInstance().getEmojiMap().get(faceTag)));
                data = data.replace(faceTag, faceTitle);
            }

        }
        return data;
    }

    /**
     * Keeps the text after the last "/" and drops the last four characters. For example
     * "res/drawable/f001.png" becomes "f001". Strings shorter than four characters after the slash
     * throw.
     */
    private CharSequence resourceTitle(String resource) {
        return resource.subSequence(resource.lastIndexOf("/") + 1, resource.length() - 4);
    }


    public static SpannableString buildEmojiText(Context context, String text) {
        final SpannableString s = new SpannableString(text);
        Pattern emojiPattern = Pattern.compile(emojiCodeRegex, Pattern.CASE_INSENSITIVE);

        try {

            // A start limit of 0 lets every match get a span. A lookup or decode failure stops
            // spanning and is only printed, and the text still comes back.
            applyEmojiSpans(context, s, emojiPattern, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Matches that start before maxEmojiCount are skipped, so the value acts as a start offset,
     * not a count.
     */
    public static void applyEmojiSpans(Context context, SpannableString s, Pattern emojiPattern, int maxEmojiCount) throws Exception {
        Matcher matcher = emojiPattern.matcher(s);
        Field field;
        while (matcher.find()) {
            String key = matcher.group();
            if (matcher.start() < maxEmojiCount) {
                continue;
            }
            // 获取class path
            field = com.yt.chatui.R.drawable.class.getDeclaredField(key);
            int resId = Integer.parseInt(field.get(null).toString());//通过上面匹配得到的字符串来生成图片资源id
            if (resId != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap != null) {
                    int rawH = bitmap.getHeight();
                    // Width is taken from the height, so the bitmap is scaled as a square.
                    int rawW = bitmap.getHeight();

                    // Every emoji is drawn at 16dp by 16dp.
                    int newH = DensityUtils.dip2px(context, 16);
                    int newW = DensityUtils.dip2px(context, 16);

                    // 计算缩放因子
                    float heightScale = ((float) newH) / rawH;
                    float widthScale = ((float) newW) / rawW;
                    // 新建立矩阵
                    Matrix matrix = new Matrix();
                    matrix.postScale(heightScale, widthScale);
                    // 对图片进行合成操作
                    Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, rawW, rawH, matrix, true);
                    ImageSpan span = new ImageSpan(context, resizeBmp);
                    final int start = matcher.start();
                    s.setSpan(span, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
