/*
 * Tests SharedStorage and its SharedStorageProvider. The first test checks that values written
 * through setValue can be read back and appear in the provider's table. The next one checks that,
 * when an installed package with the same signature also exposes a provider, the record with the
 * newest _updated wins. The provider's insert-as-replace, query, update, delete, MIME types and
 * rejection of unknown paths are also covered. Each test clears the static m_instance through
 * reflection, so no state carries over between tests.
 */
package com.quanevo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.quanevo.bfg.placeholder.sharedStorage.SharedStorage
import com.quanevo.bfg.placeholder.sharedStorage.SharedStorageProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedStorageTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val resolver = activity.contentResolver
    private val table = SharedStorageProvider.CONTENT_URI

    /** A sibling app's provider: its rows in the column order that SharedStorageProvider gives. */
    class SiblingProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf("_value", "_updated", "_key")).apply {
                // coins at 9999999999 is newer than the local 1700000000, so "99" wins; level at
                // 1000000000 is older, so the local "5" wins; gems exists only here and reads "7".
                addRow(arrayOf("99", "9999999999", "coins"))
                addRow(arrayOf("1", "1000000000", "level"))
                addRow(arrayOf("7", "1000000000", "gems"))
            }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Before
    fun newStorage() {
        // setAccessible allows the static field to be written by reflection; setting it to null
        // makes SharedStorage start fresh.
        SharedStorage::class.java.getDeclaredField("m_instance").apply { isAccessible = true }.set(null, null)
    }

    private fun row(key: String) = ContentValues().apply {
        put("_key", key)
        put("_value", "v-$key")
        // In seconds, the same scale as the _updated values in the other tests.
        put("_updated", System.currentTimeMillis() / 1000)
    }

    private fun values(uri: Uri): Map<String, String> = resolver.query(uri, null, null, null, null)!!.use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(2) to cursor.getString(0) else null }.toMap()
    }

    @Test
    fun setValueIsReadBackAndStoredInTheProvider() {
        SharedStorage.setValue(activity, "coins", "10")

        assertEquals("10", SharedStorage.getValue(activity, "coins"))
        assertTrue(SharedStorage.hasKey(activity, "coins"))
        assertFalse(SharedStorage.hasKey(activity, "gems"))
        // Appending the key to the table URI selects that key's row only.
        assertEquals(mapOf("coins" to "10"), values(Uri.withAppendedPath(table, "coins")))
    }

    @Test
    fun newestRecordOfSiblingAppsWins() {
        resolver.insert(table, ContentValues().apply { put("_key", "coins"); put("_value", "10"); put("_updated", 1700000000) })
        resolver.insert(table, ContentValues().apply { put("_key", "level"); put("_value", "5"); put("_updated", 1700000000) })
        val sibling = "com.quanevo.sibling"
        val authority = "$sibling.SharedStorageProvider"
        val packages = shadowOf(activity.packageManager)
        // The app's own package gets the same signature as the sibling, which is the setup under
        // which the sibling's values are expected to be read.
        packages.getInternalMutablePackageInfo(activity.packageName).signatures = arrayOf(Signature("cafe"))
        packages.installPackage(PackageInfo().apply {
            packageName = sibling
            signatures = arrayOf(Signature("cafe"))
            providers = arrayOf(ProviderInfo().apply { this.authority = authority; packageName = sibling; name = "SiblingProvider" })
        })
        // Registers SiblingProvider under the sibling's authority, so resolver calls to it reach
        // this class.
        Robolectric.setupContentProvider(SiblingProvider::class.java, authority)

        assertEquals("99", SharedStorage.getValue(activity, "coins"))
        assertEquals("5", SharedStorage.getValue(activity, "level"))
        assertEquals("7", SharedStorage.getValue(activity, "gems"))
    }

    @Test
    fun providerUpsertsQueriesUpdatesAndDeletesByKey() {
        resolver.insert(table, row("coins"))
        // Inserting a key that already exists replaces its value, so one coins row with "20" is
        // expected.
        resolver.insert(table, row("coins").apply { put("_value", "20") })
        resolver.insert(table, row("level"))
        val coins = Uri.withAppendedPath(table, "coins")

        assertEquals(mapOf("coins" to "20", "level" to "v-level"), values(table))
        assertEquals(mapOf("coins" to "20"), values(coins))
        // Update and delete through the key URI must each report exactly one affected row.
        assertEquals(1, resolver.update(coins, ContentValues().apply { put("_value", "30") }, null, null))
        assertEquals(mapOf("coins" to "30"), values(coins))
        assertEquals(1, resolver.delete(coins, null, null))
        assertEquals(mapOf("level" to "v-level"), values(table))
    }

    @Test
    fun providerTypesAndWrongUri() {
        val authority = SharedStorageProvider.AUTHORITY
        // Expects a dir type for the table and an item type for a single key, both built from
        // AUTHORITY.
        assertEquals("vnd.android.shared_storage.dir/${authority}.shared_storage", resolver.getType(table))
        assertEquals("vnd.android.shared_storage.item/${authority}.shared_storage", resolver.getType(Uri.withAppendedPath(table, "coins")))
        // A path that matches neither form gives a null type, and insert and delete throw
        // IllegalArgumentException.
        val wrong = Uri.parse("content://$authority/other")
        assertNull(resolver.getType(wrong))
        assertThrows(IllegalArgumentException::class.java) { resolver.insert(wrong, row("coins")) }
        assertThrows(IllegalArgumentException::class.java) { resolver.delete(wrong, null, null) }
    }
}
