package unnamed

class LockedInvoker(val store: StoreSource, val dispatcher: StoreScheduler, val mutex: SuspendLock) {
    // Runs the read task in another context while the mutex is held
    suspend fun readLocked(): StoreData {
        val lock = mutex
        // The mutex stays held while the task runs; unlock runs even if it throws.
        lock.lock()
        try {
            return switchContext(EmptyContext.INSTANCE, SuspendTask(LambdaTask(7, this), null, 2)) as StoreData
        } finally {
            (lock as SuspendLockImpl).unlock()
        }
    }
}
