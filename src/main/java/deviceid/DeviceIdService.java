package deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for a device id service. Both sides must use the same descriptor and
 * transaction codes.
 */
public interface DeviceIdService extends IInterface {

    String getDeviceId() throws RemoteException;

    String getDeviceIdByPackage(String packageName) throws RemoteException;

    String getAnonymousId(String packageName) throws RemoteException;

    public static abstract class DeviceIdServiceStub extends Binder implements DeviceIdService {

        public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        /**
         * The proxy and onTransact dispatch on these codes, so their order must match the service.
         * getAnonymousId is FIRST_CALL_TRANSACTION + 1 even though it is declared last.
         */
        public static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_getAnonymousId = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_getDeviceIdByPackage = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub and attach it to the interface.
         */

        public DeviceIdServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.samsung.android.deviceidservice.IDeviceIdService interface, generating a proxy if needed.
         */

        public static DeviceIdService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }

            // An in-process binder registered under the same descriptor is returned directly and
            // used without parceling. Otherwise calls go through a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DeviceIdService))) {
                return ((DeviceIdService) iin);
            }

            return new DeviceIdServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * A proxy implementation for the DeviceIdService interface
         */
        public static class DeviceIdServiceProxy implements DeviceIdService {
            /**
             * Sends each call as a parcel over the remote binder and reads the string result back.
             */
            public IBinder remote;

            public DeviceIdServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                String result;
                try {
                    // The interface token has to come first, because the receiving side checks it
                    // with enforceInterface before reading any arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(TRANSACTION_getDeviceId, data, reply, 0);

                    // A remote exception written by the service is thrown here before the result
                    // string is read.
                    reply.readException();

                    result = reply.readString();

                } finally {
                    reply.recycle();

                    data.recycle();

                }
                return result;
            }

            @Override
            public String getAnonymousId(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                String result;
                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(packageName);

                    this.remote.transact(TRANSACTION_getAnonymousId, data, reply, 0);

                    reply.readException();

                    result = reply.readString();

                } finally {
                    reply.recycle();

                    data.recycle();

                }
                return result;
            }

            @Override
            public String getDeviceIdByPackage(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();

                Parcel reply = Parcel.obtain();

                String result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    data.writeString(packageName);

                    this.remote.transact(TRANSACTION_getDeviceIdByPackage, data, reply, 0);

                    reply.readException();

                    result = reply.readString();

                } finally {
                    reply.recycle();

                    data.recycle();

                }
                return result;
            }

        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            String descriptor = DESCRIPTOR;

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers a descriptor query with this interface's name.
                    reply.writeString(descriptor);

                    return true;

                }

                case TRANSACTION_getDeviceId: {
                    data.enforceInterface(descriptor);

                    String result = this.getDeviceId();

                    reply.writeNoException();

                    reply.writeString(result);

                    return true;

                }

                case TRANSACTION_getAnonymousId: {
                    data.enforceInterface(descriptor);

                    String packageName;

                    // Arguments are read in the same order the proxy wrote them: the token, then
                    // the package name.
                    packageName = data.readString();

                    String result = this.getAnonymousId(packageName);

                    // The no-exception marker has to come before the result, because the proxy
                    // reads them in that order.
                    reply.writeNoException();

                    reply.writeString(result);

                    return true;

                }

                case TRANSACTION_getDeviceIdByPackage: {
                    data.enforceInterface(descriptor);

                    String packageName;

                    packageName = data.readString();

                    String result = this.getDeviceIdByPackage(packageName);

                    reply.writeNoException();

                    reply.writeString(result);

                    return true;

                }
            }

            // Any code this interface does not handle is passed to Binder's default handling.
            return super.onTransact(code, data, reply, flags);

        }
    }
}
