/*
 * Declares a binder interface with three calls and a Stub base class that receives them in the
 * serving process. onTransact reads the transaction code, checks the interface token, reads any
 * argument from the parcel, calls the matching method and writes an empty success reply.
 * Subclasses supply the three method bodies. A caller must write the descriptor first and then,
 * for startTimerService only, one long, in that order.
 */
package com.github.shadowsocks.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITimerService extends IInterface
{
    void startTimerService(long usedTime) throws RemoteException;
    void stopTimerService() throws RemoteException;
    void killProcess() throws RemoteException;

    abstract class Stub extends Binder implements ITimerService {

        private static final String DESCRIPTOR = "com.github.shadowsocks.aidl.ITimerService";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one per method, and callers must use
         * the same numbers, so reordering these changes which method a code reaches.
         */
        static final int TRANSACTION_startTimerService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopTimerService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_killProcess = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, so a same-process
            // lookup with that descriptor returns this object itself rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Dispatches an incoming transaction to the matching interface method by its code
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor string; no token
                // check happens on this path.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startTimerService: {
                    // enforceInterface throws SecurityException if the parcel was not written for
                    // this descriptor, so the long is read only after that check passes.
                    data.enforceInterface(DESCRIPTOR);
                    long arg0 = data.readLong();
                    this.startTimerService(arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopTimerService: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopTimerService();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_killProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    this.killProcess();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder, which handles its own built-in codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
