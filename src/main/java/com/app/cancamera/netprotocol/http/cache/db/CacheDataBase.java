/*
 * Wraps one app-private SQLite file holding two per-account tables: a response cache keyed by id,
 * and a list of searched names. startup must run once to create the shared instance, and get
 * returns it. init must then run before any read or write, so that both tables exist. Cache rows
 * store the status code, the headers as a JSON object and the body as text, and loading reads
 * those columns back by position.
 */
package com.app.cancamera.netprotocol.http.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.cancamera.netprotocol.http.cache.ResponseContentCache;

import cz.msebera.android.httpclient.Header;

import java.net.URI;
import java.util.ArrayList;

import org.json.JSONObject;

public class CacheDataBase {

    private final String CACHE_DB_NAME="net_cache.db";
    /**
     * Set by startup and returned by get, so the whole process shares this one instance.
     */
    private static CacheDataBase mSingleton = null;

    public static void startup(Context context) {
        assert mSingleton == null;
        mSingleton = new CacheDataBase(context);
    }

    public static CacheDataBase get() {
        assert mSingleton != null;
        return mSingleton;
    }

    private SQLiteDatabase mSQLiteDatabase;

    public CacheDataBase(Context context){

        // Opens the file in private mode, creating it if it is absent; the tables are created by
        // init, not here.
        mSQLiteDatabase = context.openOrCreateDatabase(CACHE_DB_NAME,Context.MODE_PRIVATE, null);
    }

    public void init(){

        // Both statements use "if not exists", so calling init again leaves existing tables and
        // rows untouched.
        mSQLiteDatabase.execSQL(RequestCacheColum.create_table_sql);
        mSQLiteDatabase.execSQL(SearchDevHistoryColumn.create_table_sql);
    }

    public void saveSearchHistory(String name){

        // Each call adds a row stamped with the current time in milliseconds.
        mSQLiteDatabase.beginTransaction();
        mSQLiteDatabase.execSQL(SearchDevHistoryColumn.insert_sql, new Object[]{
                name,System.currentTimeMillis()
        });

        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();

    }
    public ArrayList<String> getHistory(){

        String sql = "select * from " + SearchDevHistoryColumn.tableName ;
        // The query has no ordering clause, so names come back in whatever order SQLite yields the
        // rows; an empty table gives an empty list.
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[0]);
        ArrayList<String> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(SearchDevHistoryColumn._name));
               list.add(name);
            }
            cursor.close();
        }
        return list;

    }

    public void clearHistory(){
        mSQLiteDatabase.execSQL("DELETE FROM " + SearchDevHistoryColumn.tableName);
    }

    public void clearAll() {
        // Empties both tables for the current account but keeps their definitions, so init is not
        // needed again afterwards.
        mSQLiteDatabase.execSQL("DELETE FROM " + SearchDevHistoryColumn.tableName);
        mSQLiteDatabase.execSQL("DELETE FROM " + RequestCacheColum.CACHE_TABLE_NAME);
    }

    public void doSaveCache(String id,ResponseContentCache cache)throws Exception{

        URI uri = cache.getUri();
        Header[] headers = cache.getAllHeaders();
        JSONObject headerJson =new JSONObject();
        // JSONObject.put replaces an earlier value for the same key, so when a header name repeats
        // only its last value is stored.
        for (Header header : headers) {
            headerJson.put(header.getName(),header.getValue());
        }

        mSQLiteDatabase.beginTransaction();
        // A row with the same id is replaced; the body bytes become text using the platform
        // default charset.
        mSQLiteDatabase.execSQL(RequestCacheColum.insert_sql, new Object[]{
                id,uri.toString(), cache.getStatusCode(), headerJson.toString(), new String(cache.getResponseBody()),cache.getCreateTime()
        });

        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }

    private Header[] parseHeaders(String str)throws Exception{

        return new Header[0];
    }

    /**
     * The id is matched exactly. Returns null when nothing matches. The result has no URI, and parseHeaders always
     * yields an empty header array.
     */
    public ResponseContentCache doLoadCache(String id)throws Exception{

        String sql = "select * from " + RequestCacheColum.CACHE_TABLE_NAME + " where id = ?;";
        Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{id});
        ResponseContentCache response = null;
        if (cursor != null) {

            if(cursor.moveToFirst()){
                do{
                    // Columns are read by position in table order: 2 is the code, 3 the header
                    // JSON, 4 the body text and 5 the time. The id is the primary key, so at most
                    // one row matches and the loop body runs at most once.
                    response = new ResponseContentCache(null,cursor.getInt(2), parseHeaders(cursor.getString(3)), cursor.getString(4).getBytes(),cursor.getLong(5));
                }while (cursor.moveToNext());
            }

            cursor.close();
        }
        return  response;
    }
}
