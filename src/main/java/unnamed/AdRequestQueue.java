/*
 * Holds a first-in, first-out list of request entries and drives an ad fetch. fetchAd hands each
 * successful response to the next queued callback. Once the queue is empty, it builds an HTTPS
 * ad-request URL from the AdConfig3 payload and submits a load job to the shared network pool.
 * Responses that cannot be fetched become a LoadOutcome passed to AdLoader.complete, and an error
 * response drains the whole list. A second constructor instead fills the list with rectangles that
 * cover the input without overlapping.
 */
package unnamed;

import android.graphics.Rect;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class AdRequestQueue {

  /**
   * Holds RequestEntry objects when built from a source or filled by enqueue, and Rect objects
   * when built from rectangles; fetchAd casts each element it removes to RequestEntry.
   */
  public final ArrayList items;

  /**
   * Starts the queue with one entry whose callback is a ValueSupplier over the initial source, so
   * the first successful response goes to it.
   */
  public AdRequestQueue(AdRequestSource initialSource) {
    this.items = new ArrayList<>();
    RequestEntry e = new RequestEntry();
    e.callback = new ValueSupplier(23, initialSource);
    items.add(e);
  }

  // Splits the given rectangles into pieces that do not overlap each other.
  public AdRequestQueue(ArrayList<Rect> rects) {
    // An empty input yields an empty list without entering the loop.
    if (rects.isEmpty()) {
      items = new ArrayList<>();
      return;
    }
    ArrayList<Rect> work = new ArrayList<>(rects);
    ArrayList<Rect> queue = new ArrayList<>();
    ArrayList<Rect> result = new ArrayList<>();

    // Each round sorts the remaining rectangles, keeps the first as a final piece, and replaces
    // every other rectangle with the parts of it lying outside that piece; rounds repeat until
    // nothing remains.
    while (!work.isEmpty()) {
      Collections.sort(work, new RectComparator(28));
      Rect root = work.remove(0);
      result.add(root);
      Iterator it = work.iterator();
      while (it.hasNext()) {
        Rect r = (Rect) it.next();
        // Rectangles fully inside the kept one are dropped, and ones that miss it pass to the next
        // round as copies.
        if (!root.contains(r)) {
          Rect overlap = new Rect();
          if (!overlap.setIntersect(r, root)) {
            queue.add(new Rect(r));
          } else {
            // The leftover area is cut into up to four strips: left and right span the full height
            // of r, while top and bottom span only the overlap's width. Example: r = (0,0,10,10)
            // and overlap = (4,4,6,6) give left (0,0,4,10), top (4,0,6,4), bottom (4,6,6,10) and
            // right (6,0,10,10).
            Rect left = new Rect(r.left, r.top, overlap.left, r.bottom);
            Rect top = new Rect(overlap.left, r.top, overlap.right, overlap.top);
            Rect bottom = new Rect(overlap.left, overlap.bottom, overlap.right, r.bottom);
            Rect right = new Rect(overlap.right, r.top, r.right, r.bottom);

            // A strip is empty when the overlap touches that edge of r, and empty strips are
            // skipped.
            if (left.width() > 0 && left.height() > 0) {
              queue.add(left);
            }
            if (top.width() > 0 && top.height() > 0) {
              queue.add(top);
            }
            if (bottom.width() > 0 && bottom.height() > 0) {
              queue.add(bottom);
            }
            if (right.width() > 0 && right.height() > 0) {
              queue.add(right);
            }
          }
        }
      }
      // Swapping in a fresh queue keeps this round's output separate from the list the iterator
      // just walked.
      work = queue;
      queue = new ArrayList<>();
    }
    items = result;
  }

  // Removes every queued entry and then yields null.
  public RequestEntry poll() {
    if (items.isEmpty()) return null;
    items.remove(0);
    // Recursion goes one call deeper for each removed entry.
    return poll();
  }

  /**
   * Appends at the tail; fetchAd removes from the head, so callbacks run in the order they were
   * enqueued.
   */
  public void enqueue(RequestCallback callback) {
    RequestEntry e = new RequestEntry();
    e.callback = callback;
    items.add(e);
  }

  public void fetchAd(AdTaskCallbackStep context, AdResponse2 response) {
    RequestEntry entry;
    // An empty error field marks success: the head entry is removed and its callback runs with the
    // response and an AdDispatcher bound to this queue and context. Only when no entry is left
    // does a success fall through to the network request below.
    if (response.error.isEmpty()) {
      if (items.isEmpty()) {
        entry = null;
      } else {
        entry = (RequestEntry) items.remove(0);
      }
      if (entry != null) {
        entry.callback.execute(response.response, new AdDispatcher(27, this, context));
        return;
      }
    } else if (poll() != null) {
      Object err = response.error.value;
      Throwable t = (Throwable) err;
      throw sneakyThrow(t);
    }

    // The context fields are cast to their expected types, and a wrong type throws
    // ClassCastException.
    AdLoader loader = (AdLoader) context.loader;
    AdCallback2 callback2 = (AdCallback2) context.callback;
    ResultHolder holder = (ResultHolder) context.holder;

    LoadOutcome outcome;
    // An error response is wrapped with callback2 as the outcome completed at the end.
    if (!response.error.isEmpty()) {
      outcome = new SuccessOutcome(0, callback2, response);
    } else {
      Object payload = response.response.value;
      // A null payload throws NullPointerException, and a payload that is not an AdConfig3
      // completes with a SequencerErrorAction.
      Objects.requireNonNull(payload);
      AdConfig3 config = payload instanceof AdConfig3 ? (AdConfig3) payload : null;
      if (config == null) {
        outcome = new SequencerErrorAction(callback2, 0);
      } else {
        Collection schIds = config.schIds;
        ApsAnalyticsUtils.safeEquals(holder.value, Boolean.TRUE);
        int childDirected = config.childDirected;
        String host = DomainResolver.resolve("d.socdm.com", "/");
        Uri.Builder url = new Uri.Builder()
            .scheme("https")
            .authority(host)
            .path("adsv/v1");

        url.getClass();
        // Fixed query parameters come first, then the optional app and device details.
        UriParams.add(url, "id", config.id);
        UriParams.add(url, "sdktype", "1");
        UriParams.add(url, "sdkver", "2.36.0");
        UriParams.add(url, "t", "json3");
        UriParams.add(url, "posall", "SSPLOC");

        AppInfo app = config.appInfo;
        if (app != null) {
          UriParams.add(url, "appname", app.name);
          UriParams.add(url, "appbundle", app.bundle);
          UriParams.add(url, "appver", app.version);
        }

        DeviceInfo device = config.deviceInfo;
        if (device != null) {
          OptionalValue adid = device.adIdentifier;
          UriParams.add(url, "lang", device.language);
          UriParams.add(url, "locale", device.locale);
          UriParams.add(url, "tz", device.timeZone);
          UriParams.add(url, "networktype", device.networkType);
          UriParams.add(url, "carrier", device.carrier);
          UriParams.add(url, "model", device.model);
          UriParams.add(url, "platform", "Android");
          UriParams.add(url, "platformv", device.platformVersion);
          UriParams.add(url, "arch", device.arch);
          UriParams.add(url, "bitness", String.valueOf(device.bitness));
          // Screen sizes are sent only when positive, so a zero or negative width or height leaves
          // dw or dh out.
          if (device.width > 0) {
            UriParams.add(url, "dw", String.valueOf(device.width));
          }
          if (device.height > 0) {
            UriParams.add(url, "dh", String.valueOf(device.height));
          }
          // The ad identifier is sent as "do" only when the optional holds a value. It is read
          // inside the device block, so no device info means no identifier.
          if (adid.isPresent()) {
            Object idObj = adid.value;
            AdIdentifier ad = (AdIdentifier) idObj;
            UriParams.add(url, "do", ad.id);
          }
        }

        // The first slot of AdFormat.switchMap picks the parameter set. Case 1 adds markers, the
        // MRAID version when enabled, both key/value maps and the comma-joined sch ids. Case 2
        // adds sdkname and nortb, and any other value adds neither.
        switch (AdFormat.switchMap[0]) {
          case 1:
            UriParams.add(url, "imark", "1");
            UriParams.add(url, "vplayer", "1");
            if (config.mraid) {
              UriParams.add(url, "mraid", "2.0");
            }
            for (Object o : config.params.entrySet()) {
              Map.Entry entry = (Map.Entry) o;
              UriParams.add(url, (String) entry.getKey(), (String) entry.getValue());
            }
            for (Object o : config.extras.entrySet()) {
              Map.Entry entry = (Map.Entry) o;
              UriParams.add(url, (String) entry.getKey(), (String) entry.getValue());
            }
            if (!schIds.isEmpty()) {
              String joinedSch = CollectionUtils.join(schIds, ",", null, null, null, 62);
              UriParams.add(url, "wo-sch-id", joinedSch);
            }
            break;
          case 2: {
            String sdkName;
            switch (SdkName.switchMap[0]) {
              case 1:
                sdkName = "adg_android";
                break;
              case 2:
                sdkName = "adg_vamp_android";
                break;
              default:
                // An unknown SDK name value returns after Logger3.fail() without submitting a
                // request or calling AdLoader.complete.
                Logger3.fail();
                return;
            }
            UriParams.add(url, "sdkname", sdkName);
            UriParams.add(url, "nortb", "0");
            break;
          }
        }

        // A childDirected of 1 omits the parameter, 2 sends child_directed=1, and any other value
        // sends 0; for example, childDirected 0 adds child_directed=0.
        if (childDirected != 1) {
          UriParams.add(url, "child_directed", childDirected == 2 ? "1" : "0");
        }

        String advertisingId = config.advertisingId;
        // The advertising id is withheld when childDirected is 2, and is added only for format
        // cases 1 and 2.
        if (advertisingId != null && childDirected != 2) {
          switch (AdFormat.switchMap[0]) {
            case 1:
            case 2:
              UriParams.add(url, "advertising_id", advertisingId);
              break;
          }
        }

        Uri requestUri = url.build();
        requestUri.getClass();
        String urlString = requestUri.toString();
        if (urlString != null) {
          AdSize firstSize = AdSize.of(5);
          AdSize secondSize = AdSize.of(10);
          URL requestUrl;
          // A MalformedURLException is rethrown unchecked instead of becoming an error outcome.
          try {
            requestUrl = new URL(urlString);
          } catch (MalformedURLException e) {
            throw sneakyThrow(e);
          }
          AdLoader task = new AdLoader(
              10,
              requestUrl,
              new OptionalValue(null),
              new OptionalValue(null),
              firstSize,
              secondSize
          );
          // The task goes to the shared pool with the loader's executor and a PageLoadTask around
          // callback2; the method returns here, leaving completion to that job.
          NetworkExecutor exec = (NetworkExecutor) loader.executor;
          PageLoadTask job = new PageLoadTask(callback2, loader);
          NetworkExecutor.pool.submit(new DispatchRunnable3(11, exec, task, job));
          return;
        } else {
          // A null URL string completes with SequencerErrorAction code 1, distinct from the code 0
          // used for a payload of the wrong type.
          outcome = new SequencerErrorAction(callback2, 1);
        }
      }
    }
    AdLoader.complete(outcome);
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Because T is erased, the cast is unchecked and the original throwable propagates unchanged;
    // callers write "throw sneakyThrow(e)" so the compiler sees a throw statement.
    throw (T) thrown;
  }
}
