/*
 * Abstract description of one upload table. Subclasses supply the name, limits, timings and record
 * handling, while this class builds the table's creation SQL and gives defaults for priority,
 * retry interval and which HTTP statuses are retried.
 */
package unnamed;

import java.util.ArrayList;

public abstract class UploadTable {
    public abstract UploadRecord createRecord(String str, byte[] bArr, int i, int i2);

    public abstract void uploadRecords(ArrayList arrayList, UploadCallback uploadCallback);

    public abstract UploadStore getStore();

    public abstract int getMaxRetryCount();

    public abstract int getBatchSize();

    public abstract int getMaxRecordCount();

    public abstract long getMaxAge();

    public abstract long getUploadDelay();

    public abstract long getMaxStorageSize();

    public abstract long getUploadInterval();

    public abstract String getTableName();

    public abstract boolean isEnabled();

    public final String getCreateTableSql() {
        // IF NOT EXISTS makes the statement do nothing when the table is already present, and
        // data_id is declared UNIQUE, so it cannot repeat across rows.
        return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_id TEXT UNIQUE, data BLOB, priority INTEGER DEFAULT 0, upload_retry_count INTEGER DEFAULT 0, create_time INTEGER, cypher_type INTEGER DEFAULT 0);";
    }

    public boolean isHighPriority() {
        return false;
    }

    public long getRetryInterval() {
        // 1,800,000 ms is 30 minutes.
        return 1800000;
    }

    // Status 499 and any 5xx status.
    public boolean isRetryableStatus(int i) {
        // Example: 499 and 503 are retryable, while 404 and 600 are not.
        return i == 499 || (i >= 500 && i < 600);
    }
}
