/*
 * Defines a cross-process Binder interface with four calls: a notice that a main service died,
 * registering an AIDLMessageReciver callback, the imIsStart query, and a command dispatch that
 * carries an int, a flag and two strings. Callers turn an IBinder into an AIDLClient with
 * Stub.asInterface. That returns the local object when it is in the same process, or else a Proxy
 * that writes each call into a Parcel and sends it with transact. On the receiving side,
 * Stub.onTransact checks the interface token, reads the arguments back in the order the Proxy
 * wrote them, calls the concrete subclass and writes the reply. A process-wide default
 * implementation can be set once, and Proxy uses it only when transact reports the code as
 * unhandled.
 */
package cn.zendarel.tsg.mpush.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLClient extends IInterface {
    public abstract class Stub extends Binder implements AIDLClient {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * arrival, so both processes must use the same string. It is also the key for
         * attachInterface and queryLocalInterface, and it is the answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "cn.zendarel.tsg.mpush.aidl.AIDLClient";
        /**
         * These codes are part of the contract with the other process. Proxy passes them to
         * transact and onTransact tests them.
         */
        static final int TRANSACTION_aidlHandleByCommand = 4;
        static final int TRANSACTION_imIsStart = 3;
        static final int TRANSACTION_mainServiceDead = 1;
        static final int TRANSACTION_setMessageReceiver = 2;

        private static class Proxy implements AIDLClient {
            /**
             * Shared by all Proxy instances of this interface and written only through
             * Stub.setDefaultImpl, which refuses to set it a second time.
             */
            public static AIDLClient sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void mainServiceDead() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is registered, the call is served
                    // locally and the reply parcel is skipped. With no default set, execution
                    // still falls through to readException.
                    if (!this.mRemote.transact(Stub.TRANSACTION_mainServiceDead, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().mainServiceDead();
                            return;
                        }
                    }
                    // Reads the exception header that the remote onTransact wrote. It returns
                    // normally after writeNoException and rethrows any recorded exception here.
                    reply.readException();
                } finally {
                    // Both parcels come from a pool through obtain and go back to it in finally,
                    // so they are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setMessageReceiver(AIDLMessageReciver receiver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null receiver is sent as a null binder, which the far side's asInterface
                    // turns back into a null receiver.
                    data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_setMessageReceiver, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().setMessageReceiver(receiver);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean imIsStart() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_imIsStart, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            result = Stub.getDefaultImpl().imIsStart();
                            return result;
                        }
                    }
                    reply.readException();
                    // The boolean travels as an int after the exception header, and any nonzero
                    // value counts as true; onTransact writes 1 or 0.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void aidlHandleByCommand(int command, boolean isWakeUpMain, String message, String messageid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // This write order is the wire format: command, then the flag as 1 or 0, then
                    // message, then messageid. onTransact reads in exactly this order, so both
                    // sides must change together.
                    data.writeInt(command);
                    data.writeInt(isWakeUpMain ? 1 : 0);
                    data.writeString(message);
                    data.writeString(messageid);
                    if (!this.mRemote.transact(Stub.TRANSACTION_aidlHandleByCommand, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().aidlHandleByCommand(command, isWakeUpMain, message, messageid);
                            return;
                        }
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface, given this binder in the
            // same process, returns it directly without a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the same object when the binder is local and
         * implements AIDLClient. Otherwise it wraps the binder in a new Proxy on every call.
         */
        public static AIDLClient asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof AIDLClient))
                return new Proxy(binder);
            return (AIDLClient) localInterface;
        }

        /**
         * Succeeds only once. It returns false and keeps the current value if a default is already
         * set or if impl is null.
         */
        public static boolean setDefaultImpl(AIDLClient impl) {
            if (Proxy.sDefaultImpl != null || impl == null)
                return false;
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static AIDLClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatch is a chain of negative tests. Code 1 reaches the bottom block, 2 the
         * setMessageReceiver block, 3 the imIsStart block and 4 the command block.
         * INTERFACE_TRANSACTION answers with the descriptor without checking the token, and any
         * other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != TRANSACTION_mainServiceDead) {
                // Starts true and is cleared only when the incoming int is 0, so any nonzero
                // value, such as 2, reads as true.
                boolean isWakeUpMain = true;
                if (code != TRANSACTION_setMessageReceiver) {
                    if (code != TRANSACTION_imIsStart) {
                        if (code == TRANSACTION_aidlHandleByCommand) {
                            data.enforceInterface(descriptor);
                            int command = data.readInt();
                            if (data.readInt() == 0) {
                                isWakeUpMain = false;
                            }
                            // Java evaluates the two readString calls left to right, so the first
                            // string is message and the second is messageid, matching the Proxy.
                            aidlHandleByCommand(command, isWakeUpMain, data.readString(), data.readString());
                            reply.writeNoException();
                            return true;
                        } else if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        } else {
                            reply.writeString(descriptor);
                            return true;
                        }
                    }
                    data.enforceInterface(descriptor);
                    boolean imIsStart = imIsStart();
                    reply.writeNoException();
                    reply.writeInt(imIsStart ? 1 : 0);
                    return true;
                }
                data.enforceInterface(descriptor);
                // The incoming binder goes through AIDLMessageReciver's own asInterface, so a null
                // binder yields a null receiver and a same-process binder yields the local object.
                setMessageReceiver(AIDLMessageReciver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(descriptor);
            mainServiceDead();
            reply.writeNoException();
            return true;
        }
    }

    /**
     * No-op implementation: the void calls do nothing, imIsStart reports false and asBinder
     * returns null. It can be passed to setDefaultImpl.
     */
    class Default implements AIDLClient {
        public void aidlHandleByCommand(int command, boolean isWakeUpMain, String message, String messageid) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }

        public boolean imIsStart() throws RemoteException {
            return false;
        }

        public void mainServiceDead() throws RemoteException {
        }

        public void setMessageReceiver(AIDLMessageReciver receiver) throws RemoteException {
        }
    }

    void aidlHandleByCommand(int command, boolean isWakeUpMain, String message, String messageid) throws RemoteException;

    boolean imIsStart() throws RemoteException;

    void mainServiceDead() throws RemoteException;

    void setMessageReceiver(AIDLMessageReciver receiver) throws RemoteException;
}
