/*
 * Holds the SQL text for the per-account search name table, whose name is fixed from the account
 * id when the class is first initialized.
 */
package com.app.cancamera.netprotocol.http.cache.db;

import com.app.cancamera.domain.account.AccountManager;

public class SearchDevHistoryColumn {

    public static  final String _id ="_id";
    public static  final String _name ="_name";
    public static  final String _createTime ="_create_time";
    public static final String tableName =
            "t_search_history_"+ AccountManager.get().getAccount().getId();
    public static final String create_table_sql="create table if not exists " + tableName+"("
            +_id +" integer primary key AUTOINCREMENT,"
            +_name +" text,"
            +_createTime +" long"+")";
    /**
     * The generated _id is never supplied and _name has no uniqueness rule, so replace never
     * conflicts and each call inserts a new row, duplicates included.
     */
    public static final String insert_sql="replace into " + tableName + " (" +
            _name +","+
            _createTime +")"+ " values(?,?)";
}
