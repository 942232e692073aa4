/*
 * Defines a one-method Binder interface, in the standard AIDL shape, through which a caller asks
 * another process whether a forced update is on. The service side extends Stub and implements
 * isForceUpdate, and clients turn the IBinder they receive into an UpdateServiceState with
 * asInterface. A call through Proxy writes the interface token and sends transaction code 1.
 * Stub.onTransact checks that token, runs isForceUpdate and writes the boolean back as an int, so
 * both sides must keep the same descriptor, code and write/read order.
 */
package com.nd.rj.common.incrementalupdates.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateServiceState extends IInterface
{
	public abstract class Stub extends Binder implements UpdateServiceState
	{
		private static final String DESCRIPTOR = "com.nd.rj.common.incrementalupdates.aidl.UpdateServiceState";
		static final int TRANSACTION_isForceUpdate = (1);

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static UpdateServiceState asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// In the same process the Stub itself is returned and calls are direct; otherwise a
			// Proxy marshals each call across the Binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof UpdateServiceState)))
			{
				return ((UpdateServiceState) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);

				return (true);
			case TRANSACTION_isForceUpdate:
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isForceUpdate();
				reply.writeNoException();
				// The boolean travels as 1 or 0, and Proxy reads any nonzero value as true.
				reply.writeInt(((_result) ? (1) : (0)));

				return (true);
			}
			return (super.onTransact(code, data, reply, flags));
		}

		private static class Proxy implements UpdateServiceState
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return (mRemote);
			}

			public String getInterfaceDescriptor()
			{
				return (DESCRIPTOR);
			}

			public boolean isForceUpdate() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);

					// Flags 0 make this a synchronous call that waits for the reply.
					mRemote.transact(Stub.TRANSACTION_isForceUpdate, _data, _reply, 0);

					// Rethrows an exception that the remote side wrote into the reply; on the
					// normal path this finds the no-exception marker written by onTransact.
					_reply.readException();
					_result = (0 != _reply.readInt());

				}
				finally
				{
					// Both parcels come from the pool and are returned to it even when the
					// transaction throws.
					_reply.recycle();
					_data.recycle();
				}
				return (_result);
			}
		}
	}

	public boolean isForceUpdate() throws RemoteException;
}
