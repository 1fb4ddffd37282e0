// Stand-in for the VPN tunnel's service interface (a device stand-in): hand-written AIDL style, for the tunnel stand-in in this process.
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IShadowsocksService extends IInterface {
    int getState() throws RemoteException;

    void registerCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    void unregisterCallback(IShadowsocksServiceCallback cb) throws RemoteException;

    abstract class Stub extends Binder implements IShadowsocksService {
        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.IShadowsocksService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The tunnel runs in this process, so its binder is the local Stub; any other binder gives null.
         */
        public static IShadowsocksService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IShadowsocksService ? (IShadowsocksService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
