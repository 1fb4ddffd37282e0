/*
 * Binder interface for controlling a connection service from within one process. Stub only
 * attaches itself and resolves binders that are local to the caller. It overrides no transaction
 * handling and has no proxy, so only in-process callers can use it.
 */
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectService extends IInterface
{
    void connect() throws RemoteException;
    void disconnect() throws RemoteException;
    void onStart() throws RemoteException;
    void onStop() throws RemoteException;
    void startConnectService() throws RemoteException;

    abstract class Stub extends Binder implements IConnectService {

        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.IConnectService";

        public Stub() {
            // Attaching under DESCRIPTOR is what lets asInterface find this object through
            // queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * ConnectService runs in the caller's process, so its binder is the local Stub; any other
         * binder gives null.
         */
        public static IConnectService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnectService) {
                return (IConnectService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
