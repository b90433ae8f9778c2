/*
 * Exposes the ORMLite tables through an Android ContentProvider backed by SampleHelper. Each model
 * class gets two URI patterns: its path alone for the whole table, and the path plus a numeric id
 * for one row. Each pattern is bound to a distinct match code from 1 to 14. Contract classes such
 * as VisitorPasswordContract repeat these codes, so the two must stay in step.
 */
package com.garnevik.mobilephone.db;

import com.garnevik.mobilephone.model.AlarmDef;
import com.garnevik.mobilephone.model.ContactsDef;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.model.NoticeDef;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.tojc.ormlite.android.OrmLiteSimpleContentProvider;
import com.tojc.ormlite.android.framework.MatcherController;
import com.tojc.ormlite.android.framework.MimeTypeVnd;

public class SampleProvider extends OrmLiteSimpleContentProvider<SampleHelper> {
    @Override
    protected Class<SampleHelper> getHelperClass() {
        return SampleHelper.class;
    }

    @Override
    public boolean onCreate() {
        // 创建匹配对象
        MatcherController matcher = new MatcherController();
        // An empty pattern matches the class's own path (DIRECTORY, code 1), and "#" matches a
        // numeric id after it (ITEM, code 2). Throughout, odd codes are whole tables and even
        // codes are single rows.
        matcher.add(HistoryDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 1);
        matcher.add(HistoryDef.class, MimeTypeVnd.SubType.ITEM, "#", 2);

        matcher.add(ContactsDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 3);
        matcher.add(ContactsDef.class, MimeTypeVnd.SubType.ITEM, "#", 4);

        matcher.add(MessageDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 5);
        matcher.add(MessageDef.class, MimeTypeVnd.SubType.ITEM, "#", 6);

        matcher.add(AlarmDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 7);
        matcher.add(AlarmDef.class, MimeTypeVnd.SubType.ITEM, "#", 8);

        matcher.add(NoticeDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 9);
        matcher.add(NoticeDef.class, MimeTypeVnd.SubType.ITEM, "#", 10);

        //访客密码
        matcher.add(VisitorPassWordDefs.class,MimeTypeVnd.SubType.DIRECTORY,"",11);
        matcher.add(VisitorPassWordDefs.class,MimeTypeVnd.SubType.ITEM,"#",12);


        //报修
        matcher.add(RepairDef.class, MimeTypeVnd.SubType.DIRECTORY, "", 13);
        matcher.add(RepairDef.class, MimeTypeVnd.SubType.ITEM, "#", 14);

        // The base provider resolves incoming URIs against this controller, so it is set before
        // reporting a successful start with true.
        setMatcherController(matcher);
        return true;
    }
}
