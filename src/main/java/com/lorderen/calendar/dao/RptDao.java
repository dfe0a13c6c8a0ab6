/*
 * Maps Rpt entities to and from the RPT SQLite table for greenDAO. The Properties table fixes each
 * field's column name and index. The two bindValues overloads write an entity into a statement by
 * those indices, and the readEntity methods rebuild one from a cursor at the same indices. The key
 * is the _id column, which is copied back into the entity after an insert. Eight finder methods
 * each build and cache a query on DATA_ID once, then run a per-thread copy of it with the given
 * id.
 */
package com.lorderen.calendar.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lorderen.calendar.bean.Rpt;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "RPT".
 */
public class RptDao extends AbstractDao<Rpt, Long> {

    /**
     * The generated SQL below spells the name out as a literal "RPT", so both places must change
     * together.
     */
    public static final String TABLENAME = "RPT";

    /**
     * Properties of entity Rpt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, which must equal the bind index minus one in
         * bindValues and the cursor offset in readEntity; Id is flagged as the primary key and
         * maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DataId = new Property(1, Long.class, "dataId", false, "DATA_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Mt uses primitive int, so it cannot be null, and its column is declared NOT NULL to
         * match.
         */
        public final static Property Mt = new Property(3, int.class, "mt", false, "MT");
        public final static Property Bd = new Property(4, String.class, "bd", false, "BD");
    }


    public RptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "RPT", so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, _id as INTEGER PRIMARY KEY aliases the rowid, so an insert without an id gets
        // a new one, which updateKeyAfterInsert stores back.
        db.execSQL("CREATE TABLE " + constraint + "\"RPT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATA_ID\" INTEGER," + // 1: dataId
                "\"URL\" TEXT," + // 2: url
                "\"MT\" INTEGER NOT NULL ," + // 3: mt
                "\"BD\" TEXT);"); // 4: bd
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "RPT", so a missing table does not
        // make execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RPT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Rpt entity) {
        // Clearing first makes each null field skipped below bind as NULL, rather than keeping a
        // value left from a previous entity on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are one-based, so index 1 is column 0; a null id stays NULL and SQLite
            // assigns a rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(2, dataId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // Bound unconditionally because mt is a primitive int.
        stmt.bindLong(4, entity.getMt());
 
        String bd = entity.getBd();
        if (bd != null) {
            stmt.bindString(5, bd);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Rpt entity) {
        // This is the same mapping for Android's SQLiteStatement, and it must stay identical to
        // the DatabaseStatement overload above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(2, dataId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getMt());
 
        String bd = entity.getBd();
        if (bd != null) {
            stmt.bindString(5, bd);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; with offset 0 the key is
        // column 0, and a NULL _id returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Rpt readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, and each nullable column is tested with isNull so that
        // NULL stays null; only mt is read directly.
        Rpt entity = new Rpt( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // dataId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getInt(offset + 3), // mt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // bd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Rpt entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMt(cursor.getInt(offset + 3));
        entity.setBd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Rpt entity, long rowId) {
        // The new rowid is the _id, so storing it lets later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Rpt entity) {
        // A null entity yields null here, while hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Rpt entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built on the first call and reused afterwards; the null check runs under a lock on this DAO.
     */
    private Query<Rpt> query1;

    /**
     * Returns the rows whose DATA_ID equals dataId. The built query has a single parameter, index
     * 0, and each call sets it, so one query serves every id.
     */
    public List<Rpt> findRptsByDataId1(Long dataId) {
        // The lock stops two first callers from both building query1.
        synchronized (this) {
            if (query1 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query1 = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot disturb
        // a run on another thread.
        Query<Rpt> query = query1.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query2;

    /**
     * findRptsByDataId2 through 8 repeat findRptsByDataId1, each with its own cached field, so all
     * eight return the same rows for the same dataId.
     */
    public List<Rpt> findRptsByDataId2(Long dataId) {
        synchronized (this) {
            if (query2 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query2 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query2.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query3;

    public List<Rpt> findRptsByDataId3(Long dataId) {
        synchronized (this) {
            if (query3 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query3 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query3.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query4;

    public List<Rpt> findRptsByDataId4(Long dataId) {
        synchronized (this) {
            if (query4 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query4 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query4.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query5;

    public List<Rpt> findRptsByDataId5(Long dataId) {
        synchronized (this) {
            if (query5 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query5 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query5.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query6;

    public List<Rpt> findRptsByDataId6(Long dataId) {
        synchronized (this) {
            if (query6 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query6 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query6.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query7;

    public List<Rpt> findRptsByDataId7(Long dataId) {
        synchronized (this) {
            if (query7 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query7 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query7.forCurrentThread();
        query.setParameter(0, dataId);
        return query.list();
    }

    private Query<Rpt> query8;

    public List<Rpt> findRptsByDataId8(Long dataId) {
        synchronized (this) {
            if (query8 == null) {
                QueryBuilder<Rpt> queryBuilder = queryBuilder();
                queryBuilder.where(
                        Properties.DataId.eq(null)
                );
                query8 = queryBuilder.build();
            }
        }
        Query<Rpt> query = query8.forCurrentThread();
        query.setParameter(0, dataId);
        // An empty list comes back when no row has that DATA_ID.
        return query.list();
    }

}
