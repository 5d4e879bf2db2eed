/*
 * Drives a classic Bluetooth temperature device through the shared PicAppData connector and
 * reports to the caller as Gson JSON strings. onAnimalHeatCreate registers AnimalHeatHandler and
 * connects if no connector exists. The handler turns connector states into negative status codes
 * through errorJsonBack. It decodes incoming bytes with DataUtil and passes them to appendCommand,
 * which logs them as HTML into commandsCache and parses an AnimalHeat reading. Only the first
 * reading after each onAnimalHeatCreate is delivered, and onAnimalHeatDestroy silences status
 * callbacks and tears down the connector.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import com.midefen.BluetoothConnector;
import com.midefen.PicAppData;
import com.midefen.colorpicker.ColorPickerPreference;
import com.midefen.model.AnimalHeat;
import com.midefen.model.BluetoothData;
import com.midefen.model.Spo2;
import com.midefen.utils.Convert;
import com.midefen.utils.DataUtil;
import com.google.gson.Gson;

import java.util.Date;

public class BluetoothAnimalHeat {

	private Context context;
	private String connectedDeviceName;
	private String connectedDeviceAddress;
	private PicAppData picAppdata;
	private String commandsCache = "";
	/**
	 * Static, so the decoder key chosen by one instance is seen by every instance; it is set from
	 * the device name on each read, cleared on every state change and set by handlertime before a
	 * parameter command is sent.
	 */
	private static String commandCache = "";
	/**
	 * Gates reading delivery: appendCommand reports only while it is 1 and bumps it on the first
	 * matching reading, so later readings are logged but not sent until onAnimalHeatCreate resets
	 * it.
	 */
	private int count = 1;
	private boolean isCallback = true;
	private OnAnimalHeatHandlerBack mcallback;

	public interface OnAnimalHeatHandlerBack {
		void onBlueToothAnimalHeatHandlerBack(String json);
	}

	public BluetoothAnimalHeat(Context context,
			OnAnimalHeatHandlerBack onBlueToothAnimalHeatHandlerBack,
			String connectedDeviceName, String connectedDeviceAddress) {
		this.context = context;
		this.picAppdata = new PicAppData(context);
		this.connectedDeviceName = connectedDeviceName;
		this.connectedDeviceAddress = connectedDeviceAddress;
		this.mcallback = onBlueToothAnimalHeatHandlerBack;
	}

	public void onAnimalHeatCreate() {
		count = 1;
		isCallback = true;
		picAppdata.addHandler(AnimalHeatHandler);
		if (picAppdata.getConnector() == null) {
			setupConnector();
		}
	}

	public void onAnimalHeatDestroy() {
		isCallback = false;
		picAppdata.removeHandler(AnimalHeatHandler);
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
	}

	private void setupConnector() {
		if (picAppdata.getConnector() != null) {
			picAppdata.getConnector().stop();
			picAppdata.deleteConnector();
		}
		// A malformed address makes getRemoteDevice throw IllegalArgumentException, and the catch
		// maps that to signal 7, the same as a null device.
		try {
			BluetoothDevice connectedDevice = picAppdata.getAdapter()
					.getRemoteDevice(connectedDeviceAddress);
			if (connectedDevice == null) {
				errorJsonBack(7);
			} else {
				picAppdata.createConnector(connectedDevice.getAddress());
				picAppdata.getConnector()
						.getHandlers().add(AnimalHeatHandler);
				picAppdata.getConnector().connect();
			}
		} catch (Exception e) {
			errorJsonBack(7);
		}
	}

	/**
	 * Prepends an HTML log line to commandsCache, newest first, and reports the first matching
	 * reading. A messageType of 2 marks device data, authored by the device name in the received
	 * colour; any other value, such as 3 from sendCommandByte, is logged as ME.
	 */
	private void appendCommand(String command, int messageType) {
		String postfix = "";
		if (command.endsWith("\r\n"))
			postfix = " CR+LF";
		else if (command.endsWith("\r"))
			postfix = " CR";
		else if (command.endsWith("\n"))
			postfix = " LF";

		int commandIntColor = Color.TRANSPARENT;
		String trimCommand = command.trim();
		if (trimCommand.equals("OK"))
			commandIntColor = 0xff009900;
		if (trimCommand.equals("ERROR"))
			commandIntColor = 0xff990000;

		String commandColor = "";
		if (commandIntColor != Color.TRANSPARENT)
			commandColor = ColorPickerPreference
					.convertToRGB(commandIntColor);

		int colorInt = messageType == 2 ? picAppdata.receivedMessageColor
				: picAppdata.sentMessageColor;
		String color = ColorPickerPreference
				.convertToRGB(colorInt);
		int commandColorInt = 0xff0000ff;
		String commandPostfixColor = ColorPickerPreference
				.convertToRGB(commandColorInt);

		String author = messageType == 2 ? this.connectedDeviceName : "ME";
		String date = getFormattedDateTime();

		String newCommand = command;
		if (!commandColor.equals(""))
			newCommand = String.format("<font color='%s'>%s</font>",
					commandColor, command);

		String newValue = String
				.format("<font color='%s'>%s&gt; </font>%s<font color='%s'>%s</font><br/>",
						color, author, newCommand, commandPostfixColor,
						postfix);
		if (this.picAppdata.showDateTimeLabels)
			newValue = String.format("%s %s", date, newValue);
		commandsCache = newValue + commandsCache;

		if (mcallback != null && count == 1) {
			if (command.contains("体温")) {
				if (command.contains(",")) {
					if (command.contains(":")) {
						count++;
						// Example: "体温:36.5,x:25.0    ==>    [hex]" splits into "体温:36.5", giving
						// thermometer "36.5", and "x:25.0    ==>    [hex]", whose text after the
						// colon holds spaces, so only "25.0" before the first space is kept.
						String xy[] = command.split(",");
						String x = xy[0];
						BluetoothData<AnimalHeat> data = new BluetoothData<AnimalHeat>();
						AnimalHeat ah = new AnimalHeat();
						ah.setThermometer(x.split(":")[1]);
						if (xy[1].split(":")[1].contains(" "))
							ah.setEnvironmentTemperature(xy[1].split(":")[1]
									.split(" ")[0]);
						else
							ah.setEnvironmentTemperature(xy[1].split(":")[1]);
						data.setData(ah);
						data.setCode(0);
						data.setMessage("success");
						mcallback.onBlueToothAnimalHeatHandlerBack(new Gson()
								.toJson(data));
					}
				}
			}
		}

	}

	private String getFormattedDateTime() {
		Date date = new Date();
		return String.format("%s %s",
				DateFormat.getDateFormat(context).format(date),
				DateFormat.format("HH:mm:ss", date));
	}

	private void sendCommandByte(byte[] buffer) {
		// Writes only while connected; an empty buffer is neither sent nor logged.
		if (picAppdata.getConnectorState() != BluetoothConnector.STATE_CONNECTED)
			return;
		if (buffer.length > 0) {
			picAppdata.getConnector()
					.writeByte(buffer);
			appendCommand(new String(buffer) + "    ==>    ["
					+ Convert.toHexString(buffer, " ") + "]",
					3);
		}
	}

	/**
	 * Created without a Looper, so it runs on the thread that constructs this object. A what of 2
	 * carries read bytes with arg1 as their count, a what of 1 carries a connector state in arg1,
	 * and 4, 5 and 6 map straight to the same-numbered status signals.
	 */
	private final Handler AnimalHeatHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {
				byte[] readBuf = (byte[]) msg.obj;
				String readMessage = "";

				// Known device names select a DataUtil decoder key; any other name leaves the
				// static key as last set, which may be the value handlertime stored.
				if (connectedDeviceName.equals("SPO2:HC-801B"))
					commandCache = "SPO2";
				if (connectedDeviceName.equals("MEDXING-IRT"))
					commandCache = "MEDXING-IRT";
				if (connectedDeviceName.equals("BP:HC-503B"))
					commandCache = "BP:HC-503B";
				if (connectedDeviceName.equals("BG:HC-601B"))
					commandCache = "BG:HC-601B";
				if (commandCache.length() > 0) {
					try {
						readMessage = DataUtil.getResults(commandCache, readBuf,
								msg.arg1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Without a key the bytes are logged as raw text, and a READY banner is
					// answered with DataUtil._command_tok.
					readMessage = new String(readBuf, 0, msg.arg1);
					if (readMessage.equals("READY")) {
						sendCommandByte(DataUtil._command_tok);
					}
				}

				readMessage += "    ==>    ["
						+ Convert.toHexString(readBuf, 0, msg.arg1, " ") + "]";
				appendCommand(readMessage, 2);

			}
				break;
			case 1:
				// Clearing the key makes the next read choose it again from the device name; the
				// states map to signals 3, 2 and 1, and other states are ignored.
				commandCache = "";
				switch (msg.arg1) {
				case BluetoothConnector.STATE_NONE:
					errorJsonBack(3);
					break;
				case BluetoothConnector.STATE_CONNECTING:
					errorJsonBack(2);
					break;
				case BluetoothConnector.STATE_CONNECTED:
					errorJsonBack(1);
					break;
				}
				break;
			case 4:
				errorJsonBack(4);
				break;
			case 5:
				errorJsonBack(5);
				break;
			case 6:
				errorJsonBack(6);
				break;
			}
		}
	};

	/**
	 * Every two seconds, while time is above zero, decrements it and posts a what of 1 to
	 * handlertime; with time starting at 1 it fires once.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (time > 0) {
				try {
					Thread.sleep(2 * 1000);
					time--;
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	int time = 1;
	Handler handlertime = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The key stays in the shared commandCache, so later reads from unrecognised
				// device names are decoded with it until the next state change.
				commandCache = "使能发参数";
				sendCommandByte(DataUtil.getCommands(commandCache.trim()));
			}
		}
	};

	/**
	 * Maps signal n (1 to 7) to code -n with a status message, in a BluetoothData that carries no
	 * reading; it is sent only while isCallback is true and a callback is set.
	 */
	private void errorJsonBack(int signnal) {
		BluetoothData<Spo2> data = new BluetoothData<Spo2>();
		switch (signnal) {
		case 1:
			data.setCode(-1);
			data.setMessage("成功连接到" + connectedDeviceName);
			break;
		case 2:
			data.setCode(-2);
			data.setMessage("尝试与" + connectedDeviceName + "连接");
			break;
		case 3:
			data.setCode(-3);
			data.setMessage("未连接到" + connectedDeviceName);
			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与" + connectedDeviceName + "已建立连接响应");
			break;
		case 5:
			data.setCode(-5);
			data.setMessage("无法连接到" + connectedDeviceName);
			break;
		case 6:
			data.setCode(-6);
			data.setMessage("连接到" + connectedDeviceName + "失败");
			break;
		case 7:
			data.setCode(-7);
			data.setMessage("未找到该设备配对的蓝牙");
			break;
		}
		if (isCallback)
			if (mcallback != null)
				mcallback.onBlueToothAnimalHeatHandlerBack(new Gson()
						.toJson(data));
	}

}
