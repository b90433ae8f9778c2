/*
 * Writes one row into each of seven tables through their DAO singletons and reads it back,
 * checking counts, lookups and how fields map. The history row is written before the contact with
 * the same number, so the rename to the contact's name can be seen afterwards. getHistory is
 * polled after initHistoryHelper because its list fills asynchronously. Every count asserted here
 * is exact, which holds only because setUp starts from a fresh process.
 */
package com.garnevik.mobilephone.db;

import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleProviderTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // freshProcess resets shared state so the tables and DAO singletons start empty, which
        // exact counts such as one unread message rely on.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void rowsOfTheSevenTablesAreWrittenAndReadBackThroughTheDaos() throws Exception {
        ContentValues history = new ContentValues();
        // The display name starts out as the number itself, so the later check passes only if
        // adding the contact replaced it.
        history.put("diaplsyName", "100101010201");
        history.put("sipNum", "100101010201");
        history.put("time", System.currentTimeMillis());
        // callTime is stored as the integer 65000 and read back by getCallTime as the string
        // "65000".
        history.put("callTime", 65000);
        history.put("direction", 1);
        HistoryDao.getSingleton().insertByHistory(app, history);

        // 新增联系人时触发器把同号码通话记录的名字改为联系人名字
        addContact("王邻居", "100101010201");
        assertEquals("王邻居", ContactsDao.getSingleton().getMessageByContacts(app, "100101010201").getDisplayName());

        HistoryDao.getSingleton().initHistoryHelper();
        // getHistory stays empty until the helper's load completes, so it is polled rather than
        // read once.
        waitFor(() -> !HistoryDao.getSingleton().getHistory().isEmpty());
        HistoryDef record = HistoryDao.getSingleton().getHistory().get(0);
        assertEquals("100101010201", record.getSipNum());
        assertEquals("王邻居", record.getDiaplsyName());
        assertEquals("65000", record.getCallTime());

        ContentValues message = new ContentValues();
        message.put("diaplsyName", "王邻居");
        message.put("sipNum", "100101010201");
        // Both sendType and readState are 2, and this row counts as unread: getUnreadMessagesCount
        // returns 1 for it.
        message.put("sendType", 2);
        message.put("readState", 2);
        message.put("messageData", "你好");
        message.put("uuid", "m-1");
        message.put("time", String.valueOf(System.currentTimeMillis()));
        MessageDao.getSingleton().insertByMessage(message);
        assertEquals(1, MessageDao.getSingleton().getUnreadMessagesCount("100101010201"));
        // updateState returns the number of rows it changed, here the single message, after which
        // the unread count drops to 0.
        assertEquals(1, MessageDao.getSingleton().updateState("100101010201"));
        assertEquals(0, MessageDao.getSingleton().getUnreadMessagesCount("100101010201"));

        ContentValues alarm = new ContentValues();
        alarm.put("alarmType", 2);
        alarm.put("sipNum", "100101010101");
        alarm.put("time", System.currentTimeMillis());
        // readState 2 again makes the alarm count as unread, giving a count of 1.
        alarm.put("readState", 2);
        AlarmDao.getSingleton().insertByAlarm(alarm);
        assertEquals(1, AlarmDao.getSingleton().getUnreadAlarmCount());

        ContentValues notice = new ContentValues();
        notice.put("readState", 2);
        notice.put("titile", "停水通知");
        notice.put("context", "周六停水");
        notice.put("uuid", "N1");
        notice.put("time", "2026-12-01 09:00:00");
        notice.put("bindingRoom", "100101010101");
        NoticeDao.instance().insertByNotice(app, notice);
        // isExist looks the notice up by uuid, so an unknown uuid such as N2 returns false.
        assertTrue(NoticeDao.instance().isExist(app, "N1"));
        assertFalse(NoticeDao.instance().isExist(app, "N2"));

        ContentValues password = new ContentValues();
        password.put("password", "123456");
        password.put("starttime", "2026-12-14 09:00");
        password.put("endtime", "2026-12-14 18:00");
        password.put("account", "13800138000");
        VisitorPassWordDao.instance().insertByValues(password);
        // LoadVisitor reads every stored visitor password, and with one row inserted the list size
        // must be 1.
        List<VisitorPassWordDefs> passwords = VisitorPassWordDao.instance().LoadVisitor(app);
        assertEquals(1, passwords.size());
        assertEquals("123456", passwords.get(0).getPassword());
        assertEquals("2026-12-14 18:00", passwords.get(0).getEndtime());

        ContentValues repair = new ContentValues();
        // The _id is set explicitly so that isExist can be asked for 7.
        repair.put("_id", 7);
        // images_urls holds a JSON array string, and getImage_urls gives it back as a list whose
        // first entry is the single path.
        repair.put("images_urls", "[\"temp_1day/a.jpg\"]");
        repair.put("detailed_addr", "1栋1单元101");
        repair.put("content", "水管漏水");
        repair.put("commit_time", "2026-12-10 10:00:00");
        // With state 1 the row is among the results of queryRepaired.
        repair.put("state", 1);
        repair.put("treatment_result", "已派人");
        repair.put("repair_per", "刘师傅");
        repair.put("repair_per_phone", "13700137000");
        RepairDao.getInstance().instertRepair(app, repair);
        assertTrue(RepairDao.getInstance().isExist(app, 7));
        List<RepairDef> repaired = RepairDao.getInstance().queryRepaired();
        assertEquals(1, repaired.size());
        assertEquals("水管漏水", repaired.get(0).getContent());
        assertEquals("temp_1day/a.jpg", repaired.get(0).getImage_urls().get(0));
        assertEquals("刘师傅", repaired.get(0).getRepair_per());
    }
}
