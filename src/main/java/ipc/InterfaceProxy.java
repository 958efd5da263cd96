/*
 * Client-side base for binder proxies: a subclass builds a request with obtainRequestParcel, which
 * writes the interface token first, then passes it to transact, which sends it to the remote
 * binder and returns the reply. The request parcel is always recycled inside transact, so callers
 * must not reuse it after the call; the returned reply belongs to the caller to read and recycle.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Convenience base class for {@link IInterface} proxies.
 */
public abstract class InterfaceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected InterfaceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * Obtain a {@link Parcel} for executing a remote request. Make sure to perform a {@link #transact(int, Parcel)},
     * as that will automatically release the parcel.
     *
     * @return A parcel with the interface token already having been written.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);

        return request;
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    /**
     * Execute the specified transaction of this interface. The input parcel is always recycled; the output parcel is
     * recycled only when a runtime error is thrown, otherwise it is handed to the caller.
     *
     * @param what The requested transaction.
     * @param send Input parcel.
     * @return Output parcel.
     * @throws RemoteException On remote error.
     */
    protected final Parcel transact(int what, Parcel send) throws RemoteException {
        Parcel receive = Parcel.obtain();

        try {
            remote.transact(what, send, receive, 0);
            // Rethrows any exception the remote side wrote into the reply, so a caller only
            // receives replies from calls that succeeded.
            receive.readException();
        } catch (RuntimeException e) {
            receive.recycle();
            throw e;
        } finally {
            send.recycle();
        }

        return receive;
    }
}
