/*
 * Wraps a child media period so playback is limited to the window from startUs to endUs, where an
 * endUs of Long.MIN_VALUE means no end limit. Most calls go straight to the child, and positions
 * coming back from it are clamped into the window. Buffered and next-load positions at or past
 * endUs are reported as Long.MIN_VALUE. selectTracks unwraps ClippingSampleStream objects for the
 * child and rewraps the child's streams on the way out. prepare must run first because it stores
 * the callback that onPrepared and onContinueLoadingRequested forward to.
 */
package unnamed;

public final class ClippingMediaPeriod implements MediaPeriod, MediaPeriodCallback {

    public MediaPeriodCallback callback;

    public long endUs;

    public final MediaPeriod mediaPeriod;

    /**
     * While set, this blocks the prepared callback and is thrown by maybeThrowPrepareError ahead
     * of any child error.
     */
    public IllegalClippingException pendingError;

    /**
     * Position of a discontinuity that readDiscontinuity has still to report; -9223372036854775807
     * means none, which is what hasPendingReset tests.
     */
    public long pendingResetUs;

    public ClippingSampleStream[] sampleStreams;

    public long startUs;

    public ClippingMediaPeriod(MediaPeriod mediaPeriod, boolean enableInitialDiscontinuity, long startUs, long endUs) {
        this.mediaPeriod = mediaPeriod;
        sampleStreams = new ClippingSampleStream[0];
        // With the initial discontinuity enabled, the first readDiscontinuity reports startUs, for
        // example 2000 for a clip that starts at 2000.
        this.pendingResetUs = enableInitialDiscontinuity ? startUs : -9223372036854775807L;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public final void onPrepared(MediaPeriod source) {
        if (pendingError != null) {
            return;
        }
        callback.onPrepared(this);
    }

    @Override
    public final long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        if (bufferedPositionUs != Long.MIN_VALUE) {
            // Buffering that reaches endUs is reported as Long.MIN_VALUE, the same value the child
            // may return, so the clip end looks like the end of data; with endUs 9000, a child
            // value of 9500 returns Long.MIN_VALUE.
            if (endUs == Long.MIN_VALUE || bufferedPositionUs < endUs) {
                return bufferedPositionUs;
            }
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams,
            boolean[] streamResetFlags, long positionUs) {
        this.sampleStreams = new ClippingSampleStream[streams.length];
        SampleStream[] childStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            // Every non-null entry must be a wrapper made by this class, or the cast throws
            // ClassCastException.
            ClippingSampleStream stream = (ClippingSampleStream) streams[i];
            sampleStreams[i] = stream;
            childStreams[i] = stream != null ? stream.childStream : null;
        }
        long selectedPositionUs = mediaPeriod.selectTracks(selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs);
        // The child may return an earlier position than requested; it is raised back to positionUs
        // and capped at endUs, so positionUs 5000 with a child result of 4000 and endUs 4500 gives
        // 4500.
        long clippedPositionUs = Math.max(selectedPositionUs, positionUs);
        if (endUs != Long.MIN_VALUE) {
            clippedPositionUs = Math.min(clippedPositionUs, endUs);
        }
        // The initial discontinuity is kept when the selection moved backwards or a selected format has non-sync samples.
        long discontinuityUs = -9223372036854775807L;
        if (hasPendingReset()) {
            // A selection that moved back, such as a child result of 4000 for positionUs 5000,
            // keeps the discontinuity; a child result of exactly 0 skips the format check.
            boolean keepDiscontinuity = selectedPositionUs < positionUs;
            if (!keepDiscontinuity && selectedPositionUs != 0L) {
                for (TrackSelection selection : selections) {
                    if (selection != null) {
                        Format format = selection.getSelectedFormat();
                        if (!MimeTypes.allSamplesAreSyncSamples(format.sampleMimeType, format.codecs)) {
                            keepDiscontinuity = true;
                            break;
                        }
                    }
                }
            }
            if (keepDiscontinuity) {
                discontinuityUs = clippedPositionUs;
            }
        }
        // Overwritten on every call, so a reset that is not kept here is dropped.
        pendingResetUs = discontinuityUs;
        for (int i = 0; i < streams.length; i++) {
            SampleStream childStream = childStreams[i];
            if (childStream == null) {
                sampleStreams[i] = null;
            } else {
                ClippingSampleStream stream = sampleStreams[i];
                // A wrapper is reused only while it still wraps the same child stream; otherwise a
                // new one is made.
                if (stream == null || stream.childStream != childStream) {
                    sampleStreams[i] = new ClippingSampleStream(this, childStream);
                }
            }
            // The caller's array is rewritten in place so it holds the wrappers.
            streams[i] = sampleStreams[i];
        }
        return clippedPositionUs;
    }

    @Override
    public final void maybeThrowPrepareError() {
        try {
            IllegalClippingException error = pendingError;
            if (error != null) {
                throw error;
            }
            mediaPeriod.maybeThrowPrepareError();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final long seekToUs(long positionUs) {
        // Seeking cancels any pending initial discontinuity and clears each wrapper's sentEos flag
        // before the child seeks.
        pendingResetUs = -9223372036854775807L;
        for (ClippingSampleStream stream : sampleStreams) {
            if (stream != null) {
                stream.sentEos = false;
            }
        }
        long seekUs = mediaPeriod.seekToUs(positionUs);
        // The result is clamped into the window, so startUs 1000, endUs 9000 and a child result of
        // 500 return 1000.
        long clampedUs = Math.max(seekUs, startUs);
        return endUs != Long.MIN_VALUE ? Math.min(clampedUs, endUs) : clampedUs;
    }

    @Override
    public final void discardBuffer(long positionUs) {
        mediaPeriod.discardBuffer(positionUs);
    }

    @Override
    public final boolean isLoading() {
        return mediaPeriod.isLoading();
    }

    @Override
    public final long readDiscontinuity() {
        if (hasPendingReset()) {
            // pendingResetUs is cleared before the recursive call, so that call takes the child
            // branch and the recursion stops at one level; a child discontinuity takes precedence
            // over the initial one.
            long initialDiscontinuityUs = pendingResetUs;
            pendingResetUs = -9223372036854775807L;
            long discontinuityUs = readDiscontinuity();
            if (discontinuityUs != -9223372036854775807L) {
                return discontinuityUs;
            }
            return initialDiscontinuityUs;
        }
        long discontinuityUs = mediaPeriod.readDiscontinuity();
        if (discontinuityUs == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        long clampedUs = Math.max(discontinuityUs, startUs);
        return endUs != Long.MIN_VALUE ? Math.min(clampedUs, endUs) : clampedUs;
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public final long getNextLoadPositionUs() {
        long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
        if (nextLoadPositionUs != Long.MIN_VALUE) {
            if (endUs == Long.MIN_VALUE || nextLoadPositionUs < endUs) {
                return nextLoadPositionUs;
            }
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader source) {
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        // A seek exactly at startUs needs no adjustment and never reaches the child.
        if (positionUs == startUs) {
            return startUs;
        }
        // Tolerances are bounded so the adjusted position stays inside the window; startUs 2000,
        // positionUs 2500 and toleranceBeforeUs 1000 give a before tolerance of 500.
        long toleranceBeforeUs = Util.constrainValue(seekParameters.toleranceBeforeUs, 0L, positionUs - startUs);
        long toleranceAfterUs = Util.constrainValue(seekParameters.toleranceAfterUs, 0L,
                endUs == Long.MIN_VALUE ? Long.MAX_VALUE : endUs - positionUs);
        SeekParameters clippedParameters = toleranceBeforeUs != seekParameters.toleranceBeforeUs
                || toleranceAfterUs != seekParameters.toleranceAfterUs
                ? new SeekParameters(toleranceBeforeUs, toleranceAfterUs)
                : seekParameters;
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, clippedParameters);
    }

    @Override
    public final void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        // Passes itself as the child's callback, so preparation reports come back through
        // onPrepared.
        mediaPeriod.prepare(this, positionUs);
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        return mediaPeriod.continueLoading(loadingInfo);
    }

    public final boolean hasPendingReset() {
        return pendingResetUs != -9223372036854775807L;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
