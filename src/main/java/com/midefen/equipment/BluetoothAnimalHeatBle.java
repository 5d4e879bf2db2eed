/*
 * Reads a BLE temperature device through a bound BluetoothLeService and reports to the listener as
 * Gson JSON strings. The constructor binds the service and registers mGattUpdateReceiver. Once
 * bound, the service connects, and service discovery triggers command, which writes a fixed
 * request and enables notifications. Notified bytes are decoded by DataUtil and passed to
 * makeDataBack, which handles a READY handshake and delivers one reading per handshake, while
 * makeSignBack reports connection status as negative codes. destory disconnects, unbinds and
 * unregisters the receiver.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalroro.android.common.utils.LogCat;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.List;

@TargetApi(18)
public class BluetoothAnimalHeatBle {

	private Context mContext;
	private String deviceName;
	private String deviceAddress;
	private BluetoothLeService mBluetoothLeService;
	private OnHeatDataBackListener dataBackListener;
	/**
	 * Lets the connected signal fire only once per connection; a disconnect always reports signal
	 * 3 and resets it.
	 */
	private boolean mConnected = false;
	/**
	 * mReady and mDataBack form a handshake: READY sets mReady and clears mDataBack, and a
	 * delivered reading sets mDataBack and clears mReady, so one reading is sent per READY and a
	 * repeated READY is ignored until then.
	 */
	private boolean mReady = false;
	private boolean mDataBack = false;

	private boolean hasBindService;

	/**
	 * Empty until services are discovered; command returns early while targetService is empty.
	 */
	String targetService = "";
	String target_comm_Charact = "";
	String target_data_Charact = "";

	public interface OnHeatDataBackListener {
		void onHeatDataBack(String resultJson);
	}

	public BluetoothAnimalHeatBle(final Context mContext,
			OnHeatDataBackListener dataBackListener, String deviceName,
			String deviceAddress) {
		this.mContext = mContext;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
		this.dataBackListener = dataBackListener;

		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
		hasBindService = mContext.bindService(gattServiceIntent,
				mServiceConnection, Context.BIND_AUTO_CREATE);

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		// From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mGattUpdateReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mGattUpdateReceiver, intentFilter);
		}

	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// A failed initialize reports signal 8, which makeSignBack leaves to its default
			// branch, and skips connecting; otherwise signal 2 (connecting) precedes connect.
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(8);
				return;
			}
			makeSignBack(2);
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) { // 连接成功
				if (!mConnected) {
					mConnected = true;
					makeSignBack(1);
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) { // 连接断开
				if (mConnected) {
					mConnected = false;
				}
				makeSignBack(3);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" // 发现GATT服务
					.equals(action)) {
				targetService = "0000ffb0-0000-1000-8000-00805f9b34fb";
				target_comm_Charact = "0000ffb1-0000-1000-8000-00805f9b34fb";
				target_data_Charact = "0000ffb2-0000-1000-8000-00805f9b34fb";
				command(mBluetoothLeService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) { // 有效数据
				byte[] readBuf = intent
						.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
				if (readBuf != null && readBuf.length > 0) {
					String resultMessage = "";
					// Always decoded with the MEDXING-IRT key, whatever deviceName is.
					resultMessage = DataUtil.getResults("MEDXING-IRT", readBuf,
							readBuf.length);
					makeDataBack(resultMessage);
				}
			}
		}
	};

	/**
	 * Only the first service whose UUID matches is examined, because the break ends the search
	 * after it. Within it the command characteristic is written the two fixed bytes, and the data
	 * characteristic gets notifications, which arrive as ACTION_DATA_AVAILABLE.
	 */
	private void command(List<BluetoothGattService> gattServices) {
		if (TextUtils.isEmpty(targetService)) // 未设置目标服务uuid,则返回
			return;
		for (BluetoothGattService gattService : gattServices) {
			String uuid = gattService.getUuid().toString();
			if (!uuid.equals(targetService)) // 未匹配到该uuid,则跳过
				continue;
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (final BluetoothGattCharacteristic characteristic : gattCharacteristics) {
				uuid = characteristic.getUuid().toString();
				if (!TextUtils.isEmpty(target_comm_Charact)
						&& uuid.equals(target_comm_Charact)) {
					byte[] getData = { 0x06, 0x01 };
					characteristic.setValue(getData);
					mBluetoothLeService.writeCharacteristic(characteristic);
				}
				if (!TextUtils.isEmpty(target_data_Charact)
						&& uuid.equals(target_data_Charact)) {
					mBluetoothLeService
							.setCharacteristicNotification(characteristic, true);
				}
			}
			break;
		}
	}

	private void makeDataBack(String resultMessage) {
		LogCat.e("resultMessage", "--resultMessage:" + resultMessage);
		// The first READY since the last delivered reading reports signal 4 and re-arms delivery;
		// a reading that arrives before any READY is also delivered, since mDataBack starts false.
		if (resultMessage.equals("READY") && !mReady) {
			mReady = true;
			mDataBack = false;
			makeSignBack(4);
			return;
		}

		if (resultMessage.contains("体温") && resultMessage.contains(",")
				&& resultMessage.contains(":")) {
			// Example: "体温:36.5,x:25.0 C" gives thermometer "36.5" and, because "25.0 C" holds a
			// space, environment "25.0".
			String dataArrays[] = resultMessage.split(",");

			AnimalHeat heat = new AnimalHeat();
			heat.setThermometer(dataArrays[0].split(":")[1]);
			if (dataArrays[1].split(":")[1].contains(" "))
				heat.setEnvironmentTemperature(dataArrays[1].split(":")[1]
						.split(" ")[0]);
			else
				heat.setEnvironmentTemperature(dataArrays[1].split(":")[1]);

			if (dataBackListener != null) {
				if (mDataBack)
					return;
				mDataBack = true;
				mReady = false;
				BluetoothData<AnimalHeat> resultData = new BluetoothData<AnimalHeat>();
				resultData.setData(heat);
				resultData.setCode(0);
				resultData.setMessage("success");
				dataBackListener.onHeatDataBack(new Gson().toJson(resultData));
			}
		}
	}

	/**
	 * Signal n from 1 to 5 becomes code -n with a status message; other signals leave code and
	 * message unset here, and every call is delivered to the listener.
	 */
	private void makeSignBack(int signal) {
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();
		switch (signal) {
		case 1:
			data.setCode(-1);
			data.setMessage("成功连接到" + deviceName);
			break;
		case 2:
			data.setCode(-2);
			data.setMessage("尝试与" + deviceName + "连接");
			break;
		case 3:
			data.setCode(-3);
			data.setMessage("未连接到" + deviceName);
			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与" + deviceName + "已建立连接响应");
			break;
		case 5:
			data.setCode(-5);
			data.setMessage("蓝牙不可用");
			break;
		default:
			break;
		}

		if (dataBackListener != null)
			dataBackListener.onHeatDataBack(new Gson().toJson(data));

	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		if (mBluetoothLeService != null)
			mBluetoothLeService.disconnect();
	}

	/**
	 * 销毁
	 */
	public void destory() {
		disconnect();
		// Unbinds only if bindService succeeded; the receiver is unregistered in every case, and
		// Android throws when asked to unregister a receiver that is not registered, so a second
		// call throws.
		if (hasBindService) {
			mContext.unbindService(mServiceConnection);
			if (mBluetoothLeService != null)
				mBluetoothLeService = null;
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}

}
