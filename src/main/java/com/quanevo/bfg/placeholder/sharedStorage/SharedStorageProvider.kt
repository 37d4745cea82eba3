/*
 * Exposes one SQLite table of key, value and update-time rows as a content provider. SharedStorage
 * reads this table from its own app and from sibling packages, and writes only to its own. The
 * UriMatcher maps the table path to whole-table requests and table/<key> to single-row requests.
 * insert accepts only the table path, while query, update and delete narrow to one key for a row
 * path. onCreate makes the database helper, and each operation fetches the writable database again
 * and then notifies observers of its URI.
 */
package com.quanevo.bfg.placeholder.sharedStorage

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.util.Log

class SharedStorageProvider : ContentProvider() {

    private val TAG: String = SharedStorageProvider::class.java.simpleName


    companion object staticFields {
        val m_dbName = "shared_storage"
        val m_dbVersion = 1
        /**
         * The key is the primary key, so there is at most one row per key; updated defaults to the
         * current time when an insert omits it.
         */
        val m_dbCreateQuery =   "CREATE TABLE IF NOT EXISTS `$m_dbName` (\n" +
                                "  `${dbFields.get_key}` varchar(255) primary key,\n" +
                                "  `${dbFields.get_value}` varchar(255),\n" +
                                "  `${dbFields.get_updated}` timestamp default current_timestamp\n" +
                                ");"

        /**
         * Fixed authority for this provider; SharedStorage skips it while scanning packages and
         * then adds it first.
         */
        val AUTHORITY = "com.quanevo.hm1." + SharedStorageProvider::class.java.simpleName
        val CONTENT_STR: String = fullContentPathFromAuthority(AUTHORITY)
        val CONTENT_URI = Uri.parse(CONTENT_STR)
        fun fullContentPathFromAuthority(authority: String) : String { return "content://" + authority + "/" + m_dbName }
    }

    private var m_dbHelper: DBHelper? = null
    private var m_db: SQLiteDatabase? = null

    object requestType {
        const val WHOLE_TABLE = 1
        const val ROW_BY_KEY = 2
    }

    object dbFields {
        private val _key = "_key"
        private val _value = "_value"
        private val _updated = "_updated"
        /**
         * JvmName keeps the Java-visible getters named get_key, get_value and get_updated rather
         * than getGet_key and similar.
         */
        val get_key @JvmName("get_key") get() = _key
        val get_value @JvmName("get_value") get() = _value
        val get_updated @JvmName("get_updated") get() = _updated
    }

    private val sUriMatcher: UriMatcher

    init {
        // NO_MATCH (-1) is returned for any other URI; insert, update and delete reject it, and
        // query treats it as a whole-table request.
        sUriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, m_dbName, requestType.WHOLE_TABLE)
            addURI(AUTHORITY, "$m_dbName/*", requestType.ROW_BY_KEY)
        }
    }

    override fun onCreate(): Boolean {
        Log.d(TAG, "onCreate")
        if (context == null) return false
        // Only the helper is made here; the database file is opened or created on the first
        // writableDatabase access.
        m_dbHelper = DBHelper(context!!)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {

        Log.d(TAG, "insert: $uri")

        if (sUriMatcher.match(uri) != requestType.WHOLE_TABLE) {
            throw IllegalArgumentException("Wrong URI: $uri")
        }
        m_db = m_dbHelper?.writableDatabase
        // replace inserts or replaces the row with a matching key, so setValue on an existing key
        // overwrites it.
        val rowID = m_db?.replace(m_dbName, null, values)
        // Null here means no helper or database was available.
        if (rowID == null) {
            throw IllegalArgumentException("Unable to insert into db: $uri")
        }
        val resultUri = ContentUris.withAppendedId(CONTENT_URI, rowID)

        context?.contentResolver?.notifyChange(uri, null)

        return(resultUri)
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {

        Log.d(TAG, "query: $uri")

        val queryBuilder = SQLiteQueryBuilder()
        queryBuilder.tables = m_dbName
        // The projection map limits the columns callers can name to these three.
        queryBuilder.projectionMap = HashMap<String, String>().also {
            it[dbFields.get_key] = dbFields.get_key
            it[dbFields.get_value] = dbFields.get_value
            it[dbFields.get_updated] = dbFields.get_updated
        }

        var resultSelection: String? = null
        var resultSelectionArgs: Array<String>? = null
        when (sUriMatcher.match(uri)) {
            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                // The key comes from the last path segment and is bound as an argument rather than
                // placed in the SQL text.
                resultSelection = "${dbFields.get_key} = ?"
                resultSelectionArgs = arrayOf(uri.lastPathSegment ?: "")
            }
        }

        m_db = m_dbHelper?.writableDatabase
        // Passing projection null returns the projection map's columns in its iteration order:
        // value, updated, key, which the merge in SharedStorage relies on.
        val cursor = queryBuilder.query(m_db, projection, resultSelection, resultSelectionArgs, null, null, null)

        // Registering the URI lets observers of this cursor receive the notifyChange calls made by
        // insert, update and delete.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {

        Log.d(TAG, "update: $uri")

        var resultSelection = selection
        var resultSelectionArgs = selectionArgs
        when (sUriMatcher.match(uri)) {
            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                val key = uri.lastPathSegment
                Log.d(TAG, "key = $key")
                // ANDs the key condition onto any caller selection. Example: selection "_value =
                // ?" with args ["x"] on .../shared_storage/abc becomes "_value = ? AND _key = ?"
                // with ["x", "abc"]; with no selection, only ["abc"] is bound.
                resultSelection = if (selection.isNullOrEmpty()) {
                    "${dbFields.get_key} = ?"
                } else {
                    "$selection AND ${dbFields.get_key} = ?"
                }
                resultSelectionArgs = if (selection.isNullOrEmpty()) arrayOf(key ?: "") else (selectionArgs ?: emptyArray()) + (key ?: "")
            }
            else -> throw IllegalArgumentException("Wrong URI: $uri")
        }
        m_db = m_dbHelper?.writableDatabase
        val count = m_db?.update(m_dbName, values, resultSelection, resultSelectionArgs)
        context?.contentResolver?.notifyChange(uri, null)
        // Zero is returned when no database was available.
        return count ?: 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {

        Log.d(TAG, "delete: $uri")

        var resultSelection = selection
        var resultSelectionArgs = selectionArgs
        when (sUriMatcher.match(uri)) {
            requestType.WHOLE_TABLE -> {
                Log.d(TAG, "WHOLE_TABLE")
            }
            requestType.ROW_BY_KEY -> {
                Log.d(TAG, "ROW_BY_KEY")
                val key = uri.lastPathSegment
                Log.d(TAG, "key = $key")
                // Uses the same key narrowing as update, so a row URI deletes at most that key's
                // row, while a whole-table URI with no selection deletes every row.
                resultSelection = if (selection.isNullOrEmpty()) {
                    "${dbFields.get_key} = ?"
                } else {
                    "$selection AND ${dbFields.get_key} = ?"
                }
                resultSelectionArgs = if (selection.isNullOrEmpty()) arrayOf(key ?: "") else (selectionArgs ?: emptyArray()) + (key ?: "")
            }
            else -> throw IllegalArgumentException("Wrong URI: $uri")
        }
        m_db = m_dbHelper?.writableDatabase
        val count = m_db?.delete(m_dbName, resultSelection, resultSelectionArgs)
        context?.contentResolver?.notifyChange(uri, null)
        return count ?: 0
    }

    override fun getType(uri: Uri): String? {

        Log.d(TAG, "getType: $uri")

        // For this authority ROW_BY_KEY gives "vnd.android.shared_storage.item/" followed by the
        // authority and ".shared_storage"; WHOLE_TABLE swaps in ".dir".
        val resultType = "vnd.android.$m_dbName.item/" + AUTHORITY + ".$m_dbName"

        return when (sUriMatcher.match(uri)) {
            requestType.WHOLE_TABLE -> resultType.replace(".item", ".dir")
            requestType.ROW_BY_KEY -> resultType
            else -> null
        }
    }

    /**
     * Opens the shared_storage database at version 1 and runs the create statement the first time
     * the file is made.
     */
    private class DBHelper(context: Context) : SQLiteOpenHelper(context, m_dbName, null, m_dbVersion) {
        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(m_dbCreateQuery)
        }
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }
    }

}
