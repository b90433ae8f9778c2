/*
 * Runs a one-to-one text chat screen with a single SIP contact, read from the "user" intent extra.
 * ChatPresenter loads the stored history into a pull-to-refresh list, and sent text goes out
 * through DALDEZOCore's message service. Incoming text arrives through a listener that is
 * registered in setRootView and removed in onDestroy. The messages LinkedList is the list
 * ChatAdapter reads, so changes to it are followed by notifyDataSetChanged, either directly or
 * through uiHandler codes 2, 3 and 4. A six-page emoji panel inserts bracketed emoji names into
 * the input, drawn as image spans when the drawable decodes.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.adapter.ChatAdapter;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.mvp.contract.ChatHistoryContract;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.ChatPresenter;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.yt.chatui.view.ChatEditText;
import com.yt.chatui.view.CirclePageIndicator;
import com.yt.chatui.view.DropdownListView;
import com.yt.chatui.view.JazzyViewPager;
import com.yt.toasttips.ToastTips;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements MessageReceivedListener so the SDK can deliver onMessageReceived, and
 * ChatHistoryContract.View so the presenter can hand back loaded history through chatHistory.
 */
public class ChatActivity extends BaseMvpActivity implements
        DALDEZOListener.MessageReceivedListener, ChatHistoryContract.View {
    /**
     * Filled by activityComponent in initComponent and returned as the presenter; the rest of the
     * class reaches it through presenter cast to ChatPresenter.
     */
    @Inject
    public ChatPresenter impl;
    private ChatAdapter messageAdapter;
    private JazzyViewPager faceViewPager;
    private RelativeLayout faceContainer;
    private ImageView emoticonsNormalView;
    private ImageView emoticonsCheckedView;
    private ChatEditText inputEdit;
    private DropdownListView chatListView;
    /**
     * The same list object is handed to ChatAdapter, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<MessageDef> messages;// message 对象的集合
    private List<String> faceNames;// 表情名称
    private InputMethodManager inputMethodManager;
    private TextView titleView;
    private int currentFacePage;// 当前表情页
    /**
     * Static, so it can be read without a reference to the activity; set true in initWidget and
     * false in onDestroy.
     */
    public static boolean faceSign = true; // 聊天界面存活期间为true

    /**
     * SQL where-fragment built in initData with quotes escaped; it stays null when no "user" extra
     * arrived and is passed to loadChatHistory as is.
     */
    private String sipNumFilter;// sql过滤条件
    /**
     * True until the first pull-to-refresh; while true, chatHistory jumps to the last row, and
     * once the header listener clears it, it never becomes true again.
     */
    private boolean refreshing = true;// 加载更多的表示
    /**
     * Each load asks for messages.size() + pageSize rows from offset 0, so with 25 messages shown
     * the next pull requests 35.
     */
    private final int pageSize = 10;// 分页时每页的数量

    private String displayName;
    private String sipNum;

    /**
     * Carries list updates back through handleMessage: 2 means history arrived, 3 means none, 4
     * means a new incoming message.
     */
    private Handler uiHandler = new ChatMessageHandler(this);

    /**
     * The list exists before initWidget passes it to ChatAdapter, and the emoji panel starts on
     * page 0.
     */
    public ChatActivity() {
        messages = new LinkedList<MessageDef>();
        currentFacePage = 0;
    }

    /**
     * Runs injection through initComponent and hands the injected ChatPresenter back as the
     * screen's presenter.
     */
    @Override
    protected MvpPresenter initImmersionBar() {
        return initComponent();
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_chat_main);
        // 通过listener接收SDK消息
        DALDEZOCore.addListener(this);
        // The status bar is colored here directly, which matches shouldUseImmersionBar returning
        // false below.
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initWidget() {
        super.initWidget();
        // The back, delete-history, send and emoji icon clicks all come back to widgetClick, which
        // dispatches on the view id.
        findViewById(R.id.title_back).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        findViewById(R.id.delete_all_history).setOnClickListener(this);
        titleView = findViewById(R.id.title_text);

        chatListView = findViewById(R.id.message_chat_listview);
        messageAdapter = new ChatAdapter(this, messages);
        chatListView.setAdapter(messageAdapter);

        faceViewPager = findViewById(R.id.face_viewpager);
        inputEdit = findViewById(R.id.input_sms);
        findViewById(R.id.send_sms).setOnClickListener(this);

        faceContainer = findViewById(R.id.chat_face_container);
        emoticonsNormalView = findViewById(R.id.iv_emoticons_normal);
        emoticonsCheckedView = findViewById(R.id.iv_emoticons_checked);

        emoticonsNormalView.setOnClickListener(this);
        emoticonsCheckedView.setOnClickListener(this);

        emoticonsNormalView.setVisibility(View.VISIBLE);
        emoticonsCheckedView.setVisibility(View.INVISIBLE);

        // Tapping the input closes the emoji panel; the normal and checked icons act as a toggle,
        // with one visible and the other invisible.
        inputEdit.setOnClickListener(view -> {
            faceContainer.setVisibility(View.GONE);
            emoticonsNormalView.setVisibility(View.VISIBLE);
            emoticonsCheckedView.setVisibility(View.INVISIBLE);
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
        //加载更多
        chatListView.setOnRefreshListenerHead(() -> {
            // Clearing refreshing stops chatHistory from jumping to the bottom; handler code 2
            // then selects row pageSize, which is the earlier first message when a full page of
            // older rows arrived.
            refreshing = false;
            ((ChatPresenter)presenter).loadChatHistory ( ChatActivity.this,
                    messages.size() + pageSize, 0, sipNumFilter );
        });

        // Returning false leaves the touch to the list, so scrolling and pull-to-refresh still
        // work after the keyboard and emoji panel are dismissed.
        chatListView.setOnTouchListener((view, motionEvent) -> {
            hideSoftInput();
            faceContainer.setVisibility(View.GONE);
            emoticonsNormalView.setVisibility(View.VISIBLE);
            emoticonsCheckedView.setVisibility(View.INVISIBLE);
            return false;
        });
        faceSign = true;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.iv_emoticons_normal) {//弹出表情输入框
            faceContainer.setVisibility(View.VISIBLE);
            emoticonsNormalView.setVisibility(View.INVISIBLE);
            emoticonsCheckedView.setVisibility(View.VISIBLE);
            hideSoftInput();// 隐藏输入法
        } else if (id == R.id.iv_emoticons_checked) {
            emoticonsNormalView.setVisibility(View.VISIBLE);
            emoticonsCheckedView.setVisibility(View.INVISIBLE);
            faceContainer.setVisibility(View.GONE);
        } else if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.send_sms) {// 发送消息
            sendTextMessage();
        } else if (id == R.id.delete_all_history) {
            // 删除聊天记录
            DialogBuilder dialogBuilder = new DialogBuilder(ChatActivity.this);
            dialogBuilder.setTitle(getResources().getString(R.string.delete_tips))
                    .setMessage(getResources().getString(R.string.delete_message_tips))
                    .setPositiveButton("确定", view1 -> {
                        // The in-memory list and view are emptied first, then the stored rows for
                        // this contact are deleted with the number quoted through escapeSql.
                        messages.clear();
                        messageAdapter.notifyDataSetChanged();
                        MessageDao.getSingleton().deleteWhere("sipNum = '" + escapeSql(sipNum) + "'");
                    }).setNegativeButton("取消", view1 -> { }).show();
        }
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value one SQL string literal, e.g. O'Neil becomes
        // O''Neil; null gives null, which string concatenation turns into 'null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 发送消息
     */
    private void sendTextMessage() {
        // The message is built by the presenter, shown and scrolled to before the SDK send, so it
        // appears at once.
        String content = inputEdit.getText().toString();// 获取输入的文本
        if (!TextUtils.isEmpty(content)) {
            MessageDef message = ((ChatPresenter) presenter).findMessage(content, displayName, sipNum);
            messages.add(message);
            messageAdapter.notifyDataSetChanged();
            chatListView.setSelection(messages.size() - 1);
            // 调用JH SDK发送消息
            DALDEZOCore.getMessageService().sendMessage(sipNum, content);
        } else {
            // Empty input sends nothing and shows the no_history string as a centered toast; the
            // input is cleared in either branch.
            ToastTips.show(ChatActivity.this, null, getResources().getString(
                            R.string.no_history).toString(), ToastTips.DEFAULT_STYLE, 1,
                    Gravity.CENTER);
        }
        // 清空输入框
        inputEdit.setText("");
    }

    /**
     * 接收外界传入的数据
     */
    @Override
    public void initData() {
        super.initData();
        MessageDef user = (MessageDef) getIntent().getSerializableExtra(
                "user");
        if (user != null) {
            // The filter and sipNum both come from the extra; without it they stay null and
            // history is loaded with a null filter.
            sipNumFilter = "sipNum='" + escapeSql(user.getSipNum()) + "'";
            displayName = user.getDiaplsyName();
            sipNum = user.getSipNum();
            // A contact with no display name is titled and labelled by its SIP number.
            if (displayName == null) {
                displayName = sipNum;
                titleView.setText(sipNum);
            } else {
                titleView.setText(displayName);
            }

        } else {
            LogUtils.log("HHHHHHHHHHHHHHH", " 没有传过来 ");
        }
        ((ChatPresenter)presenter).loadChatHistory(ChatActivity.this, messages.size() + pageSize, 0, sipNumFilter);
        // faceNames follows the emoji map's key order, and createFaceGrid indexes the map's
        // values().toArray() with the same count, so a name and its drawable line up while the map
        // is unchanged.
        Set<String> keySet = AppApplication.getInstance().getEmojiMap().keySet();
        faceNames = new ArrayList<String>();
        faceNames.addAll(keySet);
        initFacePager();
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
        // 更新聊天列表的状态
        MessageDao.getSingleton().updateState(sipNum);
    }

    /**
     * 按返回键时销毁当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and the key is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void chatHistory(int state, List<MessageDef> data) {
        if (refreshing) {//跳到最后一行
            chatListView.setSelection(messageAdapter
                    .getCount() - 1);
        }
        if (data == null || data.isEmpty() || state != 2) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = 3;
            uiHandler.sendMessage(message);
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The result (the newest messages, already shown ones included) replaces the list the
            // adapter reads, so notifyDataSetChanged below must follow.
            messages.clear();
            messages.addAll(data);
            Message message = new Message();
            message.what = 2;
            uiHandler.sendMessage(message);
        }
        // Runs on both paths, so the adapter is notified after the list has been replaced or left
        // as it was.
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化ViewPager
     */
    private void initFacePager() {
        // 一个gridview代表一个表情页
        List<View> gridViews = new ArrayList<>();
        // The panel always has six pages, built by createFaceGrid with page indexes 0 to 5.
        for (int i = 0; i < 6; i++) {
            gridViews.add(createFaceGrid(i));
        }
        // 填充ViewPager
        com.yt.chatui.adapter.FacePagerAdapter viewPagerAdapter = new com.yt.chatui.adapter.FacePagerAdapter(gridViews, faceViewPager);
        faceViewPager.setAdapter(viewPagerAdapter);
        // 设置表情页
        faceViewPager.setCurrentItem(currentFacePage);
        // 设置进度条
        CirclePageIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(faceViewPager);
        // 刷新表情页
        viewPagerAdapter.refresh();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The selected page feeds the emoji index computed in createFaceGrid's click
                // handler.
                currentFacePage = page;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                           int positionOffsetPixels) {
            }
        });
    }

    /**
     * 创建一页表情view
     *
     * @param i 表情views下标,从0开始
     */
    private GridView createFaceGrid(int i) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.face_gridview, null);
        GridView faceGridView = view
                .findViewById(R.id.chart_face_gv);
        // Seven columns per row.
        faceGridView.setNumColumns(7);
        faceGridView.setAdapter(new com.yt.chatui.adapter.FaceGridAdapter(ChatActivity.this, i, AppApplication.getInstance().getEmojiMap()));
        faceGridView.setOnItemClickListener((parent, view1, position, id) -> {
            // The cell at position emojiLimit is the delete key, so each page holds emojiLimit
            // emoji before it. If the character before the cursor is ']', the whole token back to
            // the nearest '[' is removed: with "hi[smile]" and the cursor at 9, start is 2 and
            // "hi" is left. Otherwise one character is removed, and nothing happens at position 0.
            if (position == AppApplication.emojiLimit) {
                // 如果点击了删除图标
                int selection = inputEdit.getSelectionStart();
                String text = inputEdit.getText().toString();
                if (selection > 0) {
                    int subSelection = selection - 1;
                    String text2 = text.substring(subSelection, selection);
                    if ("]".equals(text2)) {
                        int start = text.lastIndexOf("[", subSelection);
                        if (start >= 0) {
                            inputEdit.getText().delete(start, selection);
                            return;
                        }
                    }
                    inputEdit.getText().delete(subSelection, selection);
                }
            } else {
                // Index into the whole emoji set: page 2, cell 5 gives 2 * emojiLimit + 5.
                int count = currentFacePage * AppApplication.emojiLimit + position;
                // 生成可以显示的表情
                Bitmap bitmap = null;
                bitmap = BitmapFactory
                        .decodeResource(
                                getResources(),
                                (Integer) AppApplication.getInstance().getEmojiMap()
                                        .values().toArray()[count]);
                if (bitmap != null) {
                    int rawHeigh = bitmap.getHeight();
                    int rawWidth = bitmap.getWidth();
                    // The drawable is scaled to a 30dp square; if 30dp came to 90px and the bitmap
                    // were 60px wide, widthScale would be 1.5.
                    int newHeight = (int) DensityUtils.dpToPx(ChatActivity.this, 30.f);
                    int newWidth = (int) DensityUtils.dpToPx(ChatActivity.this, 30.f);
                    // 计算缩放因子
                    float heightScale = ((float) newHeight) / rawHeigh;
                    float widthScale = ((float) newWidth) / rawWidth;
                    // 新建立矩阵
                    Matrix matrix = new Matrix();
                    matrix.postScale(widthScale, heightScale);
                    // 压缩后图片的宽和高以及kB大小均会变化
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            rawWidth, rawHeigh, matrix, true);
                    ImageSpan imageSpan = new ImageSpan(ChatActivity.this, newBitmap);
                    // 编辑框设置数据
                    String emojiStr = faceNames.get(count);
                    SpannableString spannableString = new SpannableString(emojiStr);
                    // The span covers the text from the first '[' to the first ']' inclusive, so
                    // the input still holds the bracketed name, and that name is what
                    // sendTextMessage sends.
                    spannableString.setSpan(imageSpan,
                            emojiStr.indexOf('['),
                            emojiStr.indexOf(']') + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The image text is appended at the end of the input, whereas the fallback
                    // below inserts at the cursor.
                    inputEdit.append(spannableString);

                } else {
                    // When the drawable does not decode, the plain name is inserted at the cursor
                    // and the cursor is moved past it.
                    String text = inputEdit.getText().toString();
                    int selection = inputEdit.getSelectionStart();
                    StringBuilder sb = new StringBuilder(text);
                    sb.insert(selection, faceNames.get(count));
                    inputEdit.setText(sb.toString());
                    // 将光标设置到新增完表情的右侧
                    inputEdit.setSelection(selection
                            + faceNames.get(count).length());
                }
            }
        });
        return faceGridView;
    }

    @Override
    public void onMessageReceived(JHMessage message) {
        // Each incoming message gets a fresh random id.
        String id = UUID.randomUUID().toString();
        String from = message.getAccount();
        // Only messages from the open contact are added here; others are ignored by this screen.
        if (sipNum.equals(from)) {
            String text = message.getContent();
            String showName = displayName;
            String time = String.valueOf(System.currentTimeMillis());
            MessageDef messageWrapper = new MessageDef(0, showName, text,
                    2, 2, sipNum,
                    time, id);
            // After the message is added, handler code 4 refreshes the adapter and scrolls to it.
            messages.add(messageWrapper);
            Message hmessage = new Message();
            hmessage.what = 4;
            uiHandler.sendMessage(hmessage);
            // 更新聊天记录的状态
            MessageDao.getSingleton().updateState(sipNum);
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Hides the keyboard only if the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
        // and some view has focus to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @SuppressLint("HandlerLeak")
    private class ChatMessageHandler extends Handler {
        WeakReference<ChatActivity> activityRef;

        public ChatMessageHandler(ChatActivity activity) {
            activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    messageAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // 不再显示刷新
                    chatListView.stopRefresh();
                    // Keeps the view near the old top after older rows were prepended, rather than
                    // at the bottom.
                    chatListView.setSelection(pageSize);
                    break;
                case 3:// 没有聊天记录
                    String msg2 = getResources().getString(R.string.no_history).toString();
                    ToastTips.show(ChatActivity.this, null, msg2, ToastTips.DEFAULT_STYLE, 1, Gravity.CENTER);
                    // 不再显示刷新
                    chatListView.stopRefresh();
                    break;
                case 4:// 新消息
                    messageAdapter.notifyDataSetChanged();
                    chatListView.setSelection(messages.size() - 1);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag and unregisters from the SDK so no more messages are delivered to
        // this instance.
        ChatActivity.faceSign = false;
        DALDEZOCore.removeListener(this);
    }

    /**
     * 注入依赖并返回presenter
     */
    protected ChatPresenter initComponent() {
        // Injection fills impl, which is returned to initImmersionBar as the presenter.
        activityComponent.inject(this);
        return impl;
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        // Returns false because setRootView already sets up ImmersionBar itself.
        return false;
    }
}
