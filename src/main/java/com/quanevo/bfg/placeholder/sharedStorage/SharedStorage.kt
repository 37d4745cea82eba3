/*
 * Keeps a process-wide key/value map and writes changes back through this app's own provider. The
 * map merges the shared_storage tables of this app's provider and of the providers in sibling
 * packages signed with the same certificate. The first call to any public function builds the
 * single SharedStorage instance, whose constructor finds the providers, reads each one and keeps
 * the newest record per key. After that, reads come from memory only, while setValue updates both
 * the map and the local table. Changes that other packages make later are not picked up by this
 * instance.
 */
package com.quanevo.bfg.placeholder.sharedStorage

import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri

class SharedStorage(activity: Activity) {

    companion object staticMethods {

        val TAG = SharedStorage::class.java.simpleName

        @Volatile private var m_instance:SharedStorage? = null
        /**
         * Double-checked locking: the volatile field is checked once without the lock and again
         * inside it, so only one instance is built; only that first construction uses the
         * activity.
         */
        private fun getInstance(activity: Activity) =
            m_instance?: synchronized(SharedStorage::class) {
                m_instance?: SharedStorage(activity).also { m_instance = it }
            }

        @JvmStatic
        fun hasKey(activity: Activity, _key: String) : Boolean {
            return getInstance(activity).m_allSharedStorageRecords.containsKey(_key)
        }

        @JvmStatic
        fun getValue(activity: Activity, _key: String) : String {
            // Missing keys yield an empty string, so hasKey is needed to tell absent from empty.
            return getInstance(activity).m_allSharedStorageRecords[_key]?.m_value ?: ""
        }

        @JvmStatic
        fun setValue(activity: Activity, _key: String, _value: String) {
            // Seconds since the epoch; the same value goes to memory as a string and to the table.
            val timestamp = System.currentTimeMillis() / 1000
            SharedStorageRecord().apply {
                m_value = _value
                m_updated = timestamp.toString()
                getInstance(activity).m_allSharedStorageRecords[_key] = this
            }
            ContentValues().apply {
                put(SharedStorageProvider.dbFields.get_key, _key)
                put(SharedStorageProvider.dbFields.get_value, _value)
                put(SharedStorageProvider.dbFields.get_updated, timestamp)
                // Written only to this app's provider, whose insert replaces any row with the same
                // key.
                activity.contentResolver.insert(SharedStorageProvider.CONTENT_URI, this)
            }
        }

        private fun getAllDBRecords(activity: Activity, contentProviderURI: Uri) : MutableMap<String, SharedStorageRecord> {
            val results: MutableMap<String, SharedStorageRecord> = mutableMapOf()
            // A null cursor yields an empty map, so that provider contributes nothing.
            val records = activity.contentResolver.query(contentProviderURI, null, null, null, null) ?: return results

            records.moveToFirst()

            // Column indices: 0 = value, 1 = updated, 2 = key
            while (!records.isAfterLast) {
                results[records.getString(2)] = SharedStorageRecord().apply {
                    m_value = records.getString(0)
                    m_updated = records.getString(1)
                }
                records.moveToNext()
            }
            records.close()

            return results
        }

        private fun getSharedStorageContentProviders(activity: Activity) : ArrayList<String> {
            val contentProviders: ArrayList<String> = arrayListOf()

            val excludeOurContentProvider = SharedStorageProvider.AUTHORITY
            // Matches authorities such as com.quanevo.<app>.SharedStorageProvider anywhere within
            // the authority string.
            val companyDefaultSharedStorageProviderNamePattern = Regex("com\\.quanevo\\..*" + SharedStorageProvider::class.java.simpleName)
            for (packageInfo in activity.packageManager.getInstalledPackages(0)) {
                if (!packageInfo.packageName.startsWith("com.quanevo.")) {
                    continue
                }
                // Packages signed with a different certificate than this app are skipped.
                if (activity.packageManager.checkSignatures(activity.packageName, packageInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
                    continue
                }
                activity.packageManager.getPackageInfo(packageInfo.packageName, PackageManager.GET_PROVIDERS).providers?.let { singlePackageContentProviders ->
                    for (singleProviderInfo in singlePackageContentProviders) {
                        if (singleProviderInfo == null || singleProviderInfo.authority == null) {
                            continue
                        }
                        singleProviderInfo.authority?.let { singleProviderAuthority ->
                            if (singleProviderAuthority == excludeOurContentProvider || !companyDefaultSharedStorageProviderNamePattern.containsMatchIn(singleProviderAuthority)) {
                                return@let
                            }
                            // Each accepted authority becomes a content URI string ending in
                            // /shared_storage.
                            contentProviders.add(SharedStorageProvider.fullContentPathFromAuthority(singleProviderAuthority))
                        }
                    }
                }
            }
            // Our own provider always comes first
            contentProviders.add(0, SharedStorageProvider.CONTENT_STR)

            return contentProviders
        }

    }

    class SharedStorageRecord {
        var m_value: String = ""
        var m_updated: String = ""
    }

    private val m_allSharedStorageRecords: MutableMap<String, SharedStorageRecord> = mutableMapOf()




    // Merge records from all providers; for duplicate keys the most recently updated one wins
    init {
        // Timestamps are compared as strings, and a later provider wins only when strictly newer;
        // on a tie the earlier provider, this app's own first, keeps the key. Example: own k
        // updated "100", sibling k updated "200" gives the sibling's value.
        getSharedStorageContentProviders(activity).forEach { contentProvider ->
            getAllDBRecords(activity, Uri.parse(contentProvider)).forEach { record ->
                if (!m_allSharedStorageRecords.containsKey(record.key)) {
                    m_allSharedStorageRecords[record.key] = record.value
                } else if (m_allSharedStorageRecords[record.key]?.let { it.m_updated < record.value.m_updated } == true) {
                    m_allSharedStorageRecords[record.key] = record.value
                }
            }
        }
    }

}
