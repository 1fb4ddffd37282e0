/*
 * A binder interface with two calls, one returning a service name and one reporting that the
 * keyguard is dead. A caller turns an IBinder into the interface through Stub.asInterface. Inside
 * the same process it gets the Stub object itself; across processes it gets a Proxy. The Proxy
 * writes the interface token into a Parcel, transacts with the call's code, then reads back any
 * exception and the result. On the serving side, onTransact checks the token, matches the code and
 * runs the Stub subclass's implementation.
 */
package com.sydetec.keepalive;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDemonInterface extends IInterface
{
    String getServiceName() throws RemoteException;
    void onKeyguardDead() throws RemoteException;

    abstract class Stub extends Binder implements IDemonInterface {

        /**
         * The proxy writes this token and enforceInterface checks it, so both sides must use the
         * same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.sydetec.keepalive.IDemonInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, the lowest code for user calls, and the
         * proxy and onTransact must agree on every value.
         */
        static final int TRANSACTION_getServiceName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onKeyguardDead = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object, which
            // is how asInterface skips the proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        // The local object when the binder lives in this process, otherwise a proxy that
        // transacts across processes
        public static IDemonInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDemonInterface) {
                return (IDemonInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION asks only for the descriptor and carries no token, so it
                // is answered without enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceName: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getServiceName();
                    // writeNoException must come before the result, because the proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onKeyguardDead: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onKeyguardDead();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Binder handles its own system codes here and returns false for any other
                    // unknown code.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDemonInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getServiceName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous: transact blocks until the remote side has
                    // filled in the reply.
                    mRemote.transact(TRANSACTION_getServiceName, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a pool and go back in finally, also when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onKeyguardDead() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onKeyguardDead, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
