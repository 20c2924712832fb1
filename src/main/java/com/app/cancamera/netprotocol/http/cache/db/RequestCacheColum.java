/*
 * Holds the column names and SQL text for the response cache table. The table name ends with the
 * current account id, read once when the class is first initialized. An account must therefore be
 * available by then, and later account changes do not alter the name.
 */
package com.app.cancamera.netprotocol.http.cache.db;

import com.app.cancamera.domain.account.AccountManager;

public class RequestCacheColum {

    public static  final String TABLE_COLUMNS_ID ="id";
    public static  final String TABLE_COLUMNS_REQUEST_URI ="uri";
    public static  final String TABLE_COLUMNS_REQUEST_CODE ="code";
    public static  final String TABLE_COLUMNS_REQUEST_HEADER ="header";
    public static  final String TABLE_COLUMNS_REQUEST_DATA ="data";
    public static  final String TABLE_COLUMNS_REQUEST_TIME ="time";

    public static final String CACHE_TABLE_NAME =
            "responseCache_"+ AccountManager.get().getAccount().getId();
    public static final String create_table_sql="create table if not exists " + CACHE_TABLE_NAME+"("
            +TABLE_COLUMNS_ID+" text primary key,"
            +TABLE_COLUMNS_REQUEST_URI +" text not null,"
            +TABLE_COLUMNS_REQUEST_CODE +" integer not null,"
            +TABLE_COLUMNS_REQUEST_HEADER +" text,"
            +TABLE_COLUMNS_REQUEST_DATA +" text not null,"
            +TABLE_COLUMNS_REQUEST_TIME +" long"+")";
    /**
     * Uses replace, so saving again with an existing id overwrites that row. The six placeholders
     * follow the column order that loading relies on when it reads by position.
     */
    public static final String insert_sql="replace into " + CACHE_TABLE_NAME + " (" +
            TABLE_COLUMNS_ID +","+
            TABLE_COLUMNS_REQUEST_URI +","+
            TABLE_COLUMNS_REQUEST_CODE +","+
            TABLE_COLUMNS_REQUEST_HEADER +","+
            TABLE_COLUMNS_REQUEST_DATA +","+
            TABLE_COLUMNS_REQUEST_TIME +")"+ " values(?,?,?,?,?,?)";

}
