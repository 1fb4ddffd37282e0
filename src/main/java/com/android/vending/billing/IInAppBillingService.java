/*
 * Binder interface for two calls on the in-app billing service, usable in the same process or
 * across processes. Stub.asInterface returns the local object when one is attached to the binder,
 * otherwise a Proxy around it. Proxy writes the interface token and the arguments into a Parcel
 * and transacts. On the serving side, Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the method and writes the Bundle back. Both sides must agree on the
 * transaction codes and the argument order, and a Bundle travels as a presence int followed by its
 * contents.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The part of Google Play's in-app billing interface that the app calls. The transaction codes
 * follow the order of Play's interface (isBillingSupported, getSkuDetails, getBuyIntent,
 * getPurchases, ...), since the service runs in the Play process.
 */
public interface IInAppBillingService extends IInterface
{
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /**
         * With FIRST_CALL_TRANSACTION being 1, this is code 3 and getPurchases is code 4; the
         * remote side dispatches on this number alone, so a different value runs a different
         * method on these arguments.
         */
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering under DESCRIPTOR is what makes queryLocalInterface on this binder return
            // this object, so asInterface skips the proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the service runs in this process, otherwise a proxy that
         * transacts with the remote one.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached with the same
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IInAppBillingService) {
                return (IInAppBillingService) iin;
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
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getBuyIntent: {
                    // Throws SecurityException when the caller wrote a different interface token,
                    // so another interface's data is never read as these arguments.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy.getBuyIntent wrote: version, package, sku, type,
                    // payload.
                    Bundle result = this.getBuyIntent(data.readInt(), data.readString(), data.readString(),
                            data.readString(), data.readString());
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                case TRANSACTION_getPurchases: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle result = this.getPurchases(data.readInt(), data.readString(), data.readString(),
                            data.readString());
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
                }
                default:
                    // Binder handles the system codes and returns false for any other unknown
                    // code.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Writes 1 and then the bundle, or 0 for null; Proxy.transact reads this flag to decide
         * whether a Bundle follows.
         */
        private static void writeBundle(Parcel reply, Bundle bundle) {
            if (bundle != null) {
                reply.writeInt(1);
                bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(sku);
                data.writeString(type);
                data.writeString(developerPayload);
                return transact(TRANSACTION_getBuyIntent, data);
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(apiVersion);
                data.writeString(packageName);
                data.writeString(type);
                data.writeString(continuationToken);
                return transact(TRANSACTION_getPurchases, data);
            }

            private Bundle transact(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes this a blocking call that returns once the reply is filled.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote, before any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels come from the pool and are recycled on every path, including
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
