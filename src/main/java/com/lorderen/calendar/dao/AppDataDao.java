/*
 * Maps AppData records to and from the APP_DATA table through greenDAO's AbstractDao hooks.
 * createTable, bindValues and readEntity all depend on one column order: the long key dataId sits
 * at index 0, followed by eight text fields in a fixed sequence. Because of that, bind index i+1
 * and cursor offset+i always refer to the same column. An entity inserted without a key gets its
 * row id from SQLite, and updateKeyAfterInsert writes that id back onto the object.
 * DownloadManager depends on this write-back to obtain a dataId it can store on the download
 * record.
 */
package com.lorderen.calendar.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorderen.calendar.net.bean.AppData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_DATA": the app record of a download, keyed by AppData.dataId.
 */
public class AppDataDao extends AbstractDao<AppData, Long> {

    public static final String TABLENAME = "APP_DATA";

    /**
     * Properties of entity AppData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Declared as INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in on
         * insert when it is left null.
         */
        public final static Property DataId = new Property(0, Long.class, "dataId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property AppName = new Property(2, String.class, "app_name", false, "APP_NAME");
        public final static Property PackageName = new Property(3, String.class, "package_name", false, "PACKAGE_NAME");
        public final static Property VersionName = new Property(4, String.class, "version_name", false, "VERSION_NAME");
        public final static Property FileSize = new Property(5, String.class, "file_size", false, "FILE_SIZE");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property DownloadLink = new Property(7, String.class, "download_link", false, "DOWNLOAD_LINK");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
    }

    public AppDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same call can run against a database that already has the table
        // without failing. DaoMaster's OpenHelper passes false because its onCreate only runs for
        // a freshly created database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: dataId
                "\"ID\" TEXT," + // 1: id
                "\"APP_NAME\" TEXT," + // 2: app_name
                "\"PACKAGE_NAME\" TEXT," + // 3: package_name
                "\"VERSION_NAME\" TEXT," + // 4: version_name
                "\"FILE_SIZE\" TEXT," + // 5: file_size
                "\"ICON\" TEXT," + // 6: icon
                "\"DOWNLOAD_LINK\" TEXT," + // 7: download_link
                "\"DESCRIPTION\" TEXT);"); // 8: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppData entity) {
        // The statement is reused from one entity to the next, and null fields are skipped rather
        // than bound. Without clearing first, a null field would keep the previous entity's value
        // instead of being stored as NULL.
        stmt.clearBindings();
        if (entity.dataId != null) {
            stmt.bindLong(1, entity.dataId);
        }
        // The order must match columns 2 to 9 in createTable. For example, i=0 binds id at index
        // 2, and i=7 binds desc at index 9, the DESCRIPTION column.
        String[] texts = {entity.id, entity.app_name, entity.package_name, entity.version_name, entity.file_size,
                entity.icon, entity.download_link, entity.desc};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                stmt.bindString(2 + i, texts[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppData entity) {
        // Wraps the platform statement so that both binding paths share the single implementation
        // above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is read at
        // offset+0 rather than column 0. A NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppData readEntity(Cursor cursor, int offset) {
        AppData entity = new AppData();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppData entity, int offset) {
        // The field order here mirrors the Properties ordinals. Changing one side without the
        // other would silently read values into the wrong fields.
        entity.dataId = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.id = readString(cursor, offset + 1);
        entity.app_name = readString(cursor, offset + 2);
        entity.package_name = readString(cursor, offset + 3);
        entity.version_name = readString(cursor, offset + 4);
        entity.file_size = readString(cursor, offset + 5);
        entity.icon = readString(cursor, offset + 6);
        entity.download_link = readString(cursor, offset + 7);
        entity.desc = readString(cursor, offset + 8);
    }

    private static String readString(Cursor cursor, int index) {
        // Checks isNull first so that SQL NULL becomes Java null.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppData entity, long rowId) {
        // Runs after an insert, so the in-memory entity carries the row id SQLite assigned. This
        // is how task.appData.dataId has a value by the time DownloadManager copies it into the
        // download record.
        entity.dataId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppData entity) {
        return entity != null ? entity.dataId : null;
    }

    @Override
    public boolean hasKey(AppData entity) {
        return entity.dataId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits update() on entities loaded through this DAO.
        return true;
    }
}
