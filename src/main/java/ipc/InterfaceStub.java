/*
 * Server-side base for binder stubs: the constructor registers this object under the descriptor so
 * local lookups resolve to it, and onTransact screens each incoming call before handing it to
 * onCustomTransact. Subclasses override onCustomTransact to decode their codes and write replies;
 * codes they do not handle fall through to the default false result.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Convenience base class for {@link IInterface} stubs.
 */
public abstract class InterfaceStub extends Binder implements IInterface {
    protected InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Returns this binder.
     *
     * @return This.
     */
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0xFFFFFF are first offered to Binder's own handling; all other codes must carry this
        // interface's token before being dispatched.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Returns early only when Binder handles the code itself; otherwise the code still
            // reaches onCustomTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's token differs from this descriptor, so
            // calls for a mismatched interface never reach onCustomTransact.
            data.enforceInterface(getInterfaceDescriptor());
        }

        return onCustomTransact(code, data, reply, flags);
    }

    /**
     * Similar to {@link #onTransact(int, Parcel, Parcel, int)} but without {@link Parcel#enforceInterface(String)} and
     * returns false by default.
     *
     * @param code  The IPC transaction code.
     * @param data  The received IPC data.
     * @param reply The reply data.
     * @param flags Flags, as used for {@link #onTransact(int, Parcel, Parcel, int)}.
     * @return True if the transaction is recognized.
     * @throws RemoteException On error.
     */
    protected boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
