/*
 * Builds a component from a lookup, with the constructor's kind choosing the branch and its
 * qualifier either naming the Executor or being passed through.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingRegistrar;
import com.google.firebase.remoteconfig.RemoteConfigRegistrar;

import java.util.concurrent.Executor;

public final class RegistrarComponentFactory implements ComponentRegistrarBase {
    public final int kind;
    public final ComponentKey qualifier;

    public RegistrarComponentFactory(ComponentKey qualifier, int kind) {
        this.kind = kind;
        this.qualifier = qualifier;
    }

    @Override
    public final Object create(ComponentLookup lookup) {
        switch(this.kind) {
            case 0:
                // Kind 0 assembles a UserUnlockWorker from the lookup's Context, the project id,
                // providers for event subscribers and heartbeat info, and the Executor registered
                // under the qualifier.
                return new UserUnlockWorker((Context)lookup.getComponent(Context.class), ((ProjectOptions)lookup.getComponent(ProjectOptions.class)).getProjectId(), lookup.getSetProvider(ComponentKey.of(EventSubscriber.class)), lookup.getProvider(HeartbeatInfoSource.class), (Executor)lookup.getInstance(this.qualifier));
            case 1:
                return FirebaseMessagingRegistrar.a(this.qualifier, lookup);
            // Any kind other than 0 or 1 delegates to the remote config registrar.
            default:
                return RemoteConfigRegistrar.a(this.qualifier, lookup);
        }
    }
}
