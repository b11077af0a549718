/*
 * Defines the callback side of the push channel as a Binder interface with two calls.
 * messageReceiver delivers a message, a command and an auth string. callBackResult reports a
 * handle code, a command, a status code, a message and a repeat flag. Stub.asInterface returns the
 * local object in-process, or else a Proxy that writes the arguments into a Parcel and sends them
 * with transact. Stub.onTransact reads them back in the same order and calls the subclass.
 * AIDLClient.setMessageReceiver carries an object of this type across processes as a binder. A
 * default implementation that can be set only once serves calls when transact reports a code as
 * unhandled.
 */
package cn.zendarel.tsg.mpush.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLMessageReciver extends IInterface {
    public abstract class Stub extends Binder implements AIDLMessageReciver {
        /**
         * Must match on both sides: Proxy writes it as the interface token, enforceInterface
         * checks it, and attachInterface and queryLocalInterface use it to find a local object.
         */
        private static final String DESCRIPTOR = "cn.zendarel.tsg.mpush.aidl.AIDLMessageReciver";
        /**
         * These codes are the ones Proxy passes to transact and the branches in onTransact test.
         */
        static final int TRANSACTION_callBackResult = 2;
        static final int TRANSACTION_messageReceiver = 1;

        private static class Proxy implements AIDLMessageReciver {
            /**
             * One default shared by every Proxy of this interface, assigned only through
             * Stub.setDefaultImpl.
             */
            public static AIDLMessageReciver sDefaultImpl;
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

            public void messageReceiver(String message, int command, String auth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Wire order is message, command, auth; the messageReceiver branch of
                    // onTransact reads in this order, so both must change together.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    data.writeInt(command);
                    data.writeString(auth);
                    // A false return means the remote did not handle the code. Only then, and only
                    // with a registered default, is the call served locally. Otherwise
                    // readException runs as usual.
                    if (!this.mRemote.transact(Stub.TRANSACTION_messageReceiver, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().messageReceiver(message, command, auth);
                            return;
                        }
                    }
                    // Rethrows here any exception the remote side recorded in the reply; after
                    // writeNoException it returns normally.
                    reply.readException();
                } finally {
                    // Pooled parcels are returned in finally, so they are recycled on both the
                    // normal and the exception path.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void callBackResult(String handleCode, int command, int statusCode, String message, boolean isRepeat) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(handleCode);
                    data.writeInt(command);
                    data.writeInt(statusCode);
                    data.writeString(message);
                    // The flag is sent as 1 or 0 after the message string. The receiver treats any
                    // nonzero int as true.
                    data.writeInt(isRepeat ? 1 : 0);
                    if (!this.mRemote.transact(Stub.TRANSACTION_callBackResult, data, reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().callBackResult(handleCode, command, statusCode, message, isRepeat);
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
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null binder gives null. A local binder implementing this interface is returned as is.
         * Anything else gets a fresh Proxy on each call.
         */
        public static AIDLMessageReciver asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof AIDLMessageReciver))
                return new Proxy(binder);
            return (AIDLMessageReciver) localInterface;
        }

        /**
         * Returns false without changing anything when a default already exists or impl is null,
         * so the first registered default stays.
         */
        public static boolean setDefaultImpl(AIDLMessageReciver impl) {
            if (Proxy.sDefaultImpl != null || impl == null)
                return false;
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static AIDLMessageReciver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 skips both tests and reaches the messageReceiver block at the bottom, and code 2
         * reaches the callBackResult block. INTERFACE_TRANSACTION returns the descriptor without a
         * token check, and any other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != TRANSACTION_messageReceiver) {
                if (code != TRANSACTION_callBackResult) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(descriptor);
                    return true;
                }
                data.enforceInterface(descriptor);
                // Arguments are evaluated left to right, so the reads follow the Proxy's write
                // order: handleCode, command, statusCode, message, then the flag as a nonzero
                // test.
                callBackResult(data.readString(), data.readInt(), data.readInt(), data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            data.enforceInterface(descriptor);
            // Reads message, command, auth in the order Proxy.messageReceiver wrote them.
            messageReceiver(data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Placeholder with no behavior: both calls are empty and asBinder returns null.
     */
    class Default implements AIDLMessageReciver {
        public IBinder asBinder() {
            return null;
        }

        public void callBackResult(String handleCode, int command, int statusCode, String message, boolean isRepeat) throws RemoteException {
        }

        public void messageReceiver(String message, int command, String auth) throws RemoteException {
        }
    }

    void callBackResult(String handleCode, int command, int statusCode, String message, boolean isRepeat) throws RemoteException;

    /**
     * 消息推送（不遵循指令规则的消息）
     *
     * @param message
     *            消息
     * @param command
     *            指令（后台定义）
     * @param auth
     *            包体（后台定义）
     * @throws RemoteException
     */
    void messageReceiver(String message, int command, String auth) throws RemoteException;
}
