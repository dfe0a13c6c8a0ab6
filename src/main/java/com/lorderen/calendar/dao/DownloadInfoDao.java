/*
 * Stores DownloadInfo download records in the DOWNLOAD_INFO table, keyed by the caller-supplied
 * string taskId rather than a SQLite row id. bindValues writes fields by bind index and readEntity
 * reads them back by cursor offset, and both follow the column order fixed in Properties and
 * createTable. That order is five NOT NULL numbers, then taskId and seven text fields, then the
 * nullable APP_DATA_ID link to an AppDataDao row. attachEntity also gives each entity the owning
 * DaoSession through its attach method.
 */
package com.lorderen.calendar.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorderen.calendar.download.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO", keyed by the task id.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, String> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These five primitive properties map to NOT NULL columns. They are always bound and are
         * read back with getInt or getLong without a null check.
         */
        public final static Property State = new Property(0, int.class, "state", false, "STATE");
        public final static Property FinishedLength = new Property(1, long.class, "finishedLength", false, "FINISHED_LENGTH");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FinishTime = new Property(3, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property ContentLength = new Property(4, long.class, "contentLength", false, "CONTENT_LENGTH");
        /**
         * The primary key sits at ordinal 5 rather than 0, so readKey has to look at offset+5.
         */
        public final static Property TaskId = new Property(5, String.class, "taskId", true, "TASK_ID");
        public final static Property Key = new Property(6, String.class, "key", false, "KEY");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property Source = new Property(10, String.class, "source", false, "SOURCE");
        public final static Property Extras = new Property(11, String.class, "extras", false, "EXTRAS");
        public final static Property Memo = new Property(12, String.class, "memo", false, "MEMO");
        /**
         * Holds AppData.dataId for the linked app record. It is null when the task was added
         * without app data.
         */
        public final static Property AppDataId = new Property(13, Long.class, "appDataId", false, "APP_DATA_ID");
    }

    /**
     * Kept as the concrete DaoSession type so that attachEntity can pass it to each entity.
     */
    private DaoSession daoSession;

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the call can be repeated on a database that already has the table
        // without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"STATE\" INTEGER NOT NULL ," + // 0: state
                "\"FINISHED_LENGTH\" INTEGER NOT NULL ," + // 1: finishedLength
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 3: finishTime
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 4: contentLength
                "\"TASK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 5: taskId
                "\"KEY\" TEXT," + // 6: key
                "\"URL\" TEXT," + // 7: url
                "\"NAME\" TEXT," + // 8: name
                "\"PATH\" TEXT," + // 9: path
                "\"SOURCE\" TEXT," + // 10: source
                "\"EXTRAS\" TEXT," + // 11: extras
                "\"MEMO\" TEXT," + // 12: memo
                "\"APP_DATA_ID\" INTEGER);"); // 13: appDataId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Null text fields are skipped rather than bound. The statement is reused, so without
        // clearing it would carry the previous record's strings into those columns.
        stmt.clearBindings();
        // Indices 1 to 5 are the NOT NULL numeric columns, and they are bound unconditionally.
        stmt.bindLong(1, entity.getState());
        stmt.bindLong(2, entity.getFinishedLength());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getFinishTime());
        stmt.bindLong(5, entity.getContentLength());
        // Binds indices 6 to 13: taskId at 6 (i=0) through memo at 13 (i=7). A null taskId would
        // leave the NOT NULL primary key unbound, so an insert needs a task id.
        String[] texts = {entity.getTaskId(), entity.getKey(), entity.getUrl(), entity.getName(), entity.getPath(),
                entity.getSource(), entity.getExtras(), entity.getMemo()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(6 + i, texts[i]);
            }
        }
        Long appDataId = entity.getAppDataId();
        if (appDataId != null) {
            // Index 14 is the APP_DATA_ID column, Property ordinal 13. It stays NULL when there is
            // no app link.
            stmt.bindLong(14, appDataId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void attachEntity(DownloadInfo entity) {
        super.attachEntity(entity);
        // Gives the record the session it was loaded or inserted through.
        entity.attach(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Matches ordinal 5, where the key lives. A NULL column yields null.
        return cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // The constructor's argument order must follow the column order. The numeric columns are
        // read without null checks because createTable declares them NOT NULL.
        return new DownloadInfo( //
            cursor.getInt(offset + 0), // state
            cursor.getLong(offset + 1), // finishedLength
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // finishTime
            cursor.getLong(offset + 4), // contentLength
            readString(cursor, offset + 5), // taskId
            readString(cursor, offset + 6), // key
            readString(cursor, offset + 7), // url
            readString(cursor, offset + 8), // name
            readString(cursor, offset + 9), // path
            readString(cursor, offset + 10), // source
            readString(cursor, offset + 11), // extras
            readString(cursor, offset + 12), // memo
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // appDataId
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Refreshes an existing object in place, using the same mapping as the constructor path
        // above. Keep the two in step whenever columns change.
        entity.setState(cursor.getInt(offset + 0));
        entity.setFinishedLength(cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setFinishTime(cursor.getLong(offset + 3));
        entity.setContentLength(cursor.getLong(offset + 4));
        entity.setTaskId(readString(cursor, offset + 5));
        entity.setKey(readString(cursor, offset + 6));
        entity.setUrl(readString(cursor, offset + 7));
        entity.setName(readString(cursor, offset + 8));
        entity.setPath(readString(cursor, offset + 9));
        entity.setSource(readString(cursor, offset + 10));
        entity.setExtras(readString(cursor, offset + 11));
        entity.setMemo(readString(cursor, offset + 12));
        entity.setAppDataId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    private static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final String updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // The SQLite row id is ignored because the key is the task id the caller already set, so
        // the entity is not changed after insert.
        return entity.getTaskId();
    }

    @Override
    public String getKey(DownloadInfo entity) {
        return entity != null ? entity.getTaskId() : null;
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        return entity.getTaskId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
