/*
 * Reports a sequencer failure to the AdCallback2 with a null result: mode 0 sends error code 1
 * with an unexpected-data-type message, and any other mode sends code 2 with no message.
 */
package unnamed;

public final class SequencerErrorAction extends BaseLambda implements LoadOutcome {
   public final int mode;
   public final AdCallback2 callback;

   public SequencerErrorAction(AdCallback2 callback, int mode) {
      super(0);
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      int mode = this.mode;
      UnitValue unit = UnitValue.INSTANCE;
      AdCallback2 callback = this.callback;
      switch (mode) {
         case 0:
            callback.invoke(null, ErrorFactory.create(1, "Sequencer returned unexpected data type."));
            return unit;
         default:
            callback.invoke(null, ErrorFactory.create(2, null));
            return unit;
      }
   }
}
