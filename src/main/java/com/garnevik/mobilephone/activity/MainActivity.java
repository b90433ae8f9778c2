package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.fragment.ContactsFragment;
import com.garnevik.mobilephone.fragment.DialPlateFragment;
import com.garnevik.mobilephone.fragment.HomePageFragment;
import com.garnevik.mobilephone.fragment.MessageListFragment;
import com.garnevik.mobilephone.fragment.PersonalCenterFragment;
import com.garnevik.mobilephone.ui.AppManager;
import com.garnevik.mobilephone.utils.AppUpdater;
import com.garnevik.mobilephone.utils.AppUtils;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.view.TipsView;
import com.tellenor.yt.dial.helper.ContactRepository;
import com.tellenor.yt.dial.helper.IndexRepository;
import com.tellenor.yt.dial.model.ContactItem;
import com.tellenor.yt.helper.ContactIndexRepository;
import com.tellenor.yt.helper.SelectedContactRepository;
import com.tellenor.yt.model.ContactInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements DALDEZOListener.MessageStateListener, MessageDao.OnMessageLoad,
        SelectedContactRepository.ContactsLoadListener, ContactRepository.DialContactsLoadListener {

    public static final int BTN_MENU_REQUEST_RESULT_CODE = 5;
    private Fragment[] fragments;

    /**
     * 实例
     */
    private static MainActivity sInstance;

    private String[] tabTitles;

    public static boolean isInstanciated() {
        return sInstance != null;
    }

    public static MainActivity instance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            throw new RuntimeException("MainActivity not instantiated yet");
        }
    }

    /**
     * 主页
     */
    private HomePageFragment homePageFragment;

    /**
     * 信息
     */
    private MessageListFragment messageFragment;

    /**
     * 电话拨号
     */
    private DialPlateFragment dialPlateFragment;

    /**
     * 联系人
     */
    private ContactsFragment contactFragment;

    /**
     * 个人中心
     */
    private PersonalCenterFragment historyFragment;

    /**
     * 当前Tab
     */
    private int currentTab;

    private TextView unreadAlarmText;

    private TipsView tipsView;

    private Button[] tabButtons;

    private long lastBackPressTime = 0;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        sInstance = this;

        FragmentManager fragmentManager = getSupportFragmentManager();
        homePageFragment = (HomePageFragment) fragmentManager.findFragmentByTag(HomePageFragment.class.getName());
        messageFragment = (MessageListFragment) fragmentManager.findFragmentByTag(MessageListFragment.class.getName());
        historyFragment = (PersonalCenterFragment) fragmentManager.findFragmentByTag(PersonalCenterFragment.class.getName());
        dialPlateFragment = (DialPlateFragment) fragmentManager.findFragmentByTag(DialPlateFragment.class.getName());
        contactFragment = (ContactsFragment) fragmentManager.findFragmentByTag(ContactsFragment.class.getName());
        if (null == homePageFragment) {
            homePageFragment = new HomePageFragment();
        }
        if (null == messageFragment) {
            messageFragment = new MessageListFragment();
        }

        if (null == historyFragment) {
            historyFragment = new PersonalCenterFragment();
        }
        if (null == dialPlateFragment) {
            dialPlateFragment = new DialPlateFragment();
        }
        if (null == contactFragment) {
            contactFragment = new ContactsFragment();
        }
        fragments = new Fragment[]{historyFragment, dialPlateFragment, homePageFragment, messageFragment,
                contactFragment};

        tabTitles = new String[]{getResources().getString(R.string.personal_center), "",
                getResources().getString(R.string.home_page), getResources().getString(R.string.message),
                getResources().getString(R.string.contact)};

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof HomePageFragment)) {
                if (!fragment.isAdded()) {
                    ft.add(R.id.fragmentContainer, fragment, fragment.getClass().getName());
                }
                ft.hide(fragment);
            }
        }
        ft.commit();

        currentTab = 2;
        // 首次创建时显示主页
        if (null == savedInstanceState && null != findViewById(R.id.fragmentContainer)) {
            fragmentManager.beginTransaction().add(R.id.fragmentContainer, homePageFragment, homePageFragment.getClass().getName())
                    .commit();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        DALDEZOCore.addListener(this);
        RelativeLayout main = (RelativeLayout) findViewById(R.id.main_relativelayout);
        if (AppUtils.getSdkVersion() >= 19) {
            tipsView = TipsView.create(this, main);
        }

        unreadAlarmText = (TextView) findViewById(R.id.unread_alarm_number);
        tabButtons = new Button[5];

        tabButtons[0] = (Button) findViewById(R.id.btn_history);
        tabButtons[0].setOnClickListener(this);

        tabButtons[1] = (Button) findViewById(R.id.btn_dial_plate);
        tabButtons[1].setOnClickListener(this);

        tabButtons[2] = (Button) findViewById(R.id.btn_home_page);
        tabButtons[2].setOnClickListener(this);

        tabButtons[3] = (Button) findViewById(R.id.btn_message);
        tabButtons[3].setOnClickListener(this);
        tabButtons[3].setTag(findViewById(R.id.unread_address_number));

        tabButtons[4] = (Button) findViewById(R.id.btn_contact);
        tabButtons[4].setOnClickListener(this);
        tabButtons[2].setSelected(true);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int index = 0;
        int id = v.getId();
        if (id == R.id.btn_history) {
            index = 0;
        } else if (id == R.id.btn_dial_plate) {
            index = 1;
        } else if (id == R.id.btn_home_page) {
            index = 2;
        } else if (id == R.id.btn_message) {
            index = 3;
        } else if (id == R.id.btn_contact) {
            index = 4;
        }
        if (currentTab != index) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(fragments[currentTab]);
            if (!fragments[index].isAdded()) {
                ft.add(R.id.fragmentContainer, fragments[index], fragments[index].getClass().getName());
            }
            ft.show(fragments[index]).commit();
        }
        tabButtons[currentTab].setSelected(false);
        // 把当前tab设为选中状态
        tabButtons[index].setSelected(true);
        currentTab = index;
    }

    @Override
    @SuppressLint("CommitTransaction")
    protected void onDestroy() {
        DALDEZOCore.removeListener(this);
        MessageDao.getSingleton().removeOnMessageLoad(this);
        SelectedContactRepository.getInstance().setFilter(null);
        List<ContactInfo> selectedContactArr = new ArrayList<ContactInfo>();
        selectedContactArr.addAll(SelectedContactRepository.getInstance().getSelectedContacts().values());
        Log.i("MainActivity", "onDestroy() selectedContactsList.size()=" + selectedContactArr.size());
        for (ContactInfo info : selectedContactArr) {
            Log.i("MainActivity", "onDestroy() name=[" + info.getDisplayName() + "] phoneNumber=[" + info.getSipNum() + "]");
        }
        SelectedContactRepository.getInstance().clearSelection();
        SelectedContactRepository.getInstance().removeListener(this);

        ContactRepository.getInstance().removeListener(this);
        ContactRepository.getInstance().applyFilter(null);
        List<ContactItem> selectedContactArr1 = new ArrayList<ContactItem>();
        selectedContactArr1.addAll(ContactRepository.getInstance().getSelectedContacts().values());
        Log.i("MainActivity", "onDestroy() selectedContactsList.size()=" + selectedContactArr1.size());
        for (ContactItem info : selectedContactArr1) {
            Log.i("MainActivity", "onDestroy() name=[" + info.getName() + "] phoneNumber=[" + info.getPhoneNumber() + "]");
        }
        ContactRepository.getInstance().clearSelection();
        AppManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void initData() {
        SelectedContactRepository.getInstance().addListener(this);
        SelectedContactRepository.getInstance().init(AppApplication.getAppContext(),
                "com.dimansi.mobilephone");
        SelectedContactRepository.getInstance().loadContacts();
        ContactRepository.getInstance().addListener(this);
        ContactRepository.getInstance().init(AppApplication.getAppContext(), "com.dimansi.mobilephone");
        HistoryDao.getSingleton().initHistoryHelper();
        MessageDao.getSingleton().setOnMessageLoad(this);// 消息信息
        MessageDao.getSingleton().queryMessageHelper();
        AlarmDao.getSingleton().initAlarmHelper();// 告警基础信息
        NoticeDao.instance().initNoticeHelper();// 查询通知列表
        AppUpdater.checkUpdate(this);
        super.initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long time = Calendar.getInstance().getTimeInMillis();
            if (time - lastBackPressTime > 2000) {
                lastBackPressTime = time;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                MobclickAgent.onKillProcess(this);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContactsLoadSuccess() {
        SelectedContactRepository.getInstance().setFilter(null);
        SelectedContactRepository.getInstance().applyFilter(null);
        ContactIndexRepository.getInstance()
                .buildIndex(SelectedContactRepository.getInstance().getContacts());
    }

    @Override
    public void onContactsLoadFailed() {
    }

    @Override
    public void onDialContactsLoadSuccess() {
        ContactRepository.getInstance().applyFilter(null);
        IndexRepository.getInstance().buildIndex(ContactRepository.getInstance().getContacts());
    }

    @Override
    public void onDialContactsLoadFailed() {
    }

    public TipsView getTipsView() {
        return tipsView;
    }

    @Override
    public void onMessageLoadSuccess() {
        final TextView unreadView = (TextView) tabButtons[3].getTag();
        int unreadCounts = MessageDao.getSingleton().getAllUnreadMessage();
        if (unreadCounts > 0 && unreadCounts < 100) {
            if (unreadView.getVisibility() == View.INVISIBLE) {
                unreadView.setVisibility(View.VISIBLE);
            }
            unreadView.setText(String.valueOf(unreadCounts));
        } else if (unreadCounts >= 100) {
            if (unreadView.getVisibility() == View.INVISIBLE) {
                unreadView.setVisibility(View.VISIBLE);
            }
            unreadView.setText(String.valueOf("99+"));
        } else {
            if (unreadView.getVisibility() == View.VISIBLE) {
                unreadView.setVisibility(View.INVISIBLE);
            }
        }

        if (tipsView != null) {
            tipsView.bind(unreadView, new TipsView.TipsCallback() {
                @Override
                public void onHidden() {
                    unreadView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onMarkRead() {
                    MessageDao.getSingleton().updateAllState();
                }

                @Override
                public void onShown() {
                    unreadView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onMessageLoadFailed() {
        TextView v = (TextView) tabButtons[3].getTag();
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void onRegistrStateChanged(int statuscode, String error) {
        if (statuscode == 477) {
            historyFragment.onRegistrStateChanged(statuscode, error);
            homePageFragment.onRegistrStateChanged(statuscode, error);
            messageFragment.onRegistrStateChanged(statuscode, error);
            contactFragment.onRegistrStateChanged(statuscode, error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            homePageFragment.onActivityResult(requestCode, resultCode, data);
        }
        historyFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessageState(JHMessageState result) {
        HomePageManager.getInstance().onUnlockResult(this, result);
    }
}
