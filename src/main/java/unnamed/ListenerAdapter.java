/*
 * One class serves two listener roles, chosen by kind. Each lifecycle callback wraps itself and
 * its arguments in a task and posts it to the owner's callbackExecutor, so the listener work runs
 * there and not on the calling thread. Kind 0 and the other kinds post different task types and
 * tags. reportError is the exception: it calls the receiver directly in both cases.
 */
package unnamed;

public final class ListenerAdapter extends AdUtils {
   public final int kind;
   public final MatchManager owner;

   public ListenerAdapter(MatchManager owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void onError(int code, String message) {
      int kind = this.kind;
      MatchManager owner = this.owner;
      switch(kind) {
      case 0:
         // Kind 0 passes neither code nor message; the task gets only tag 1, next to tag 0 for
         // onStart and tag 2 for onFinish.
         owner.callbackExecutor.execute(new ListenerTask(this, 1));
         return;
      default:
         // Other kinds forward both code and message, with tag 5.
         owner.callbackExecutor.execute(new ErrorDispatchTask(this, code, message, 5));
         return;
      }
   }

   @Override
   public final void reportError(ErrorReceiver receiver, int code, String message) {
      switch(this.kind) {
      case 0:
         // Both branches are identical and run synchronously on the caller's thread.
         receiver.b(code, message);
         return;
      default:
         receiver.b(code, message);
         return;
      }
   }

   @Override
   public final void onException(Throwable error) {
      int kind = this.kind;
      MatchManager owner = this.owner;
      switch(kind) {
      case 0:
         // Tag 16 or 17 tells the shared TaggedRunnable which kind raised the error.
         owner.callbackExecutor.execute(new TaggedRunnable(16, this, error));
         return;
      default:
         owner.callbackExecutor.execute(new TaggedRunnable(17, this, error));
         return;
      }
   }

   @Override
   public final void onFinish() {
      int kind = this.kind;
      MatchManager owner = this.owner;
      switch(kind) {
      case 0:
         owner.callbackExecutor.execute(new ListenerTask(this, 2));
         return;
      default:
         owner.callbackExecutor.execute(new ListenerEventTask(this, 1));
         return;
      }
   }

   @Override
   public final void onMessage(String message) {
      int kind = this.kind;
      MatchManager owner = this.owner;
      switch(kind) {
      case 0:
         // The first TaskDispatcher argument is the tag, 0 for kind 0 and 1 otherwise.
         owner.callbackExecutor.execute(new TaskDispatcher(0, this, message));
         return;
      default:
         owner.callbackExecutor.execute(new TaskDispatcher(1, this, message));
         return;
      }
   }

   @Override
   public final void onStart() {
      int kind = this.kind;
      MatchManager owner = this.owner;
      switch(kind) {
      case 0:
         owner.callbackExecutor.execute(new ListenerTask(this, 0));
         return;
      default:
         owner.callbackExecutor.execute(new ListenerEventTask(this, 0));
         return;
      }
   }
}
