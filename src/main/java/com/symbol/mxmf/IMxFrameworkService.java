/*
 * Defines the Binder interface for a framework service that takes XML text (optionally with a
 * parameter map) or a service name, and returns a string. Callers get an instance through
 * Stub.asInterface, which returns the local object when caller and service share a process and
 * otherwise wraps the remote binder in Proxy. Proxy writes the interface token and the arguments
 * into a Parcel and calls transact with a numeric code. Stub.onTransact, on the service side,
 * checks the token, reads the arguments in the same order, calls the matching method, and writes
 * back a no-exception marker and the string result. Both sides must agree on the descriptor, the
 * three codes and the argument order.
 */
package com.symbol.mxmf;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Interface of Framework
 */
public interface IMxFrameworkService extends IInterface {

    /**
     * @param strServiceName
     * @return Output string
     * @throws RemoteException
     */
    public String getValue(String strServiceName) throws RemoteException;

    /**
     * Sent as transaction code 1, with the XML as the only argument.
     */
    public String processXML(String inputXML) throws RemoteException;

    /**
     * Sent as code 2. The map is written with Parcel.writeMap, so its keys and values must be
     * types a Parcel can write, and the service side reads it back as a HashMap.
     */
    public String processXmlRequest(String inputXML, Map params) throws RemoteException;

    public abstract class Stub extends Binder implements IMxFrameworkService {
        /**
         * Every Proxy call writes this as the interface token, and onTransact checks it with
         * enforceInterface. On a mismatch the service side throws instead of dispatching.
         */
        private static final String DESCRIPTOR = "com.symbol.mxmf.IMxFrameworkService";
        /**
         * These codes are matched by onTransact's switch. Changing one on only one side sends
         * calls to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_getValue = 3;
        static final int TRANSACTION_processXML = 1;
        static final int TRANSACTION_processXmlRequest = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder object into an IMxFrameworkService interface,
         * generating a proxy if needed.
         */
        public static IMxFrameworkService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is returned as it is, so its calls skip parceling entirely.
            if ((iin != null) && (iin instanceof IMxFrameworkService)) {
                return (IMxFrameworkService) iin;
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
                // INTERFACE_TRANSACTION is the framework's descriptor query, and it carries no
                // token to check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_processXML: {
                    data.enforceInterface(DESCRIPTOR);
                    String _inputXML = data.readString();
                    String _result = this.processXML(_inputXML);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getValue: {
                    data.enforceInterface(DESCRIPTOR);
                    String _strServiceName = data.readString();

                    String _result = this.getValue(_strServiceName);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_processXmlRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    String _inputXML = data.readString();
                    // The map is read with this class's loader so its values can be unparceled.
                    // The read order (string, then map) mirrors Proxy.processXmlRequest.
                    Map _params = data.readHashMap(getClass().getClassLoader());

                    String _result = this.processXmlRequest(_inputXML, _params);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMxFrameworkService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getValue(String strServiceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strServiceName);
                    // Flag 0 makes the call synchronous, so the reply Parcel is filled before
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_getValue, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply, before
                    // the result string is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both Parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String processXML(String inputXML) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(inputXML);
                    mRemote.transact(Stub.TRANSACTION_processXML, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String processXmlRequest(String inputXML, Map params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(inputXML);
                    _data.writeMap(params);
                    mRemote.transact(Stub.TRANSACTION_processXmlRequest, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
