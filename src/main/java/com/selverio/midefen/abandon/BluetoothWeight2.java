/*
 * Connects over RFCOMM to one bonded Bluetooth device, picked by address, sends it a request
 * command, reads back a reply with a fixed layout and reports the decoded values as JSON through a
 * callback. bluetoothCard does the whole exchange in one blocking call: it finds the device,
 * connects (retrying once through a reflective channel-1 socket), writes the request, gathers at
 * least 33 reply bytes, decodes them into a Weight, calls back and then sends a second command.
 * Each failure it catches ends in errorJsonBack, which sends the same JSON shape with a negative
 * code and no data. The sockets and streams are fields shared by these steps and are closed in the
 * finally block.
 */
package com.selverio.midefen.abandon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.selverio.android.common.utils.LogCat;
import com.selverio.midefen.model.BluetoothData;
import com.selverio.midefen.model.Weight;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;

public class BluetoothWeight2 {

    BluetoothAdapter myBluetoothAdapter = null;
    BluetoothServerSocket mBThServer = null;
    BluetoothSocket mBTHSocket = null;
    InputStream mmInStream = null;
    OutputStream mmOutStream = null;
    int Readflage = -99;
    /**
     * Written once the streams are open, before any reply is read; the reply to this command is
     * what the parsing below decodes.
     */
    byte[] _command_belter_tz = {(byte) 0xaa, 0x0a, 0x29, 0x06, 0x00, (byte) 0x8f};
    /**
     * Written only after a successful result has gone to the callback, followed by one 200 ms
     * pause before the streams close.
     */
    byte[] _command_belter_tz_del = {(byte) 0xaa, 0x0a, 0x31, 0x06, 0x00, (byte) 0x97};
    /**
     * This buffer is reused across calls. The parser reads up to index 32, so at least 33 bytes of
     * the reply must be gathered.
     */
    byte[] recData = new byte[1500];

    private String connectedDeviceName;
    /**
     * This alone selects the device, by exact String.equals against BluetoothDevice.getAddress(),
     * so its case and format must match what the adapter reports.
     */
    private String connectedDeviceAddress;
    /**
     * May be null; results of every kind are then dropped, since both reporting paths check it
     * first.
     */
    private onWeightBack mcallback;

    /**
     * The same UUID is used for the client socket and for the server record opened below.
     */
    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    String[] decodeInfo = new String[10];

    /**
     * Receives JSON of a BluetoothData: code 0, "success" and a Weight on success, or a negative
     * code and message from errorJsonBack.
     */
    public interface onWeightBack {
        public void onBlueToothWeightBack(String s);
    }
    public BluetoothWeight2(Context context, onWeightBack mcallback, String connectedDeviceName,
                            String connectedDeviceAddress)
    {
        this.connectedDeviceName = connectedDeviceName;
        this.connectedDeviceAddress = connectedDeviceAddress;
        this.mcallback = mcallback;
    }

    /**
     * Blocks the calling thread through the connect and at least two 200 ms sleeps; results come
     * only through the callback.
     */
    @SuppressLint("NewApi")
    public void bluetoothCard() {
        try {
            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
            // Only bonded devices are searched, and the loop breaks after the first address match
            // has its streams open.
            if (pairedDevices.size() > 0) {
                //  从已经绑定的设备中 根据我们设置的连接蓝牙地址 筛选出我们所需要的设备
                for (BluetoothDevice device : pairedDevices) {
                    if (connectedDeviceAddress.equals(device.getAddress())) {
                        //找到设备
                        try {
                            //启用蓝牙
                            myBluetoothAdapter.enable();
                            Intent discoverableIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 150);
                            //建立连接
                            mBTHSocket = device
                                    .createRfcommSocketToServiceRecord(uuid);

                            // On API level 10 and later the insecure RFCOMM variant is used, which
                            // connects without requiring an authenticated link key.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                mBTHSocket = device
                                        .createInsecureRfcommSocketToServiceRecord(uuid);
                            } else {
                                mBTHSocket = device
                                        .createRfcommSocketToServiceRecord(uuid);
                            }

                            // This server socket is closed in the finally block together with the
                            // other resources.
                            mBThServer = myBluetoothAdapter
                                    .listenUsingRfcommWithServiceRecord(
                                            "myServerSocket", uuid);

                            try {
                                mBTHSocket.connect();
                                LogCat.e("", "Connected");
                            } catch (IOException e) {
                                LogCat.e("", e.getMessage());
                                // The fallback uses the hidden createRfcommSocket to connect
                                // straight to channel 1 without an SDP lookup. If that also fails,
                                // the attempt ends with code -1.
                                try {
                                    // 通过反射在通道 1 上重新创建连接
                                    Method m = device.getClass().getMethod(
                                            "createRfcommSocket", new Class[]{int.class});
                                    // invoke passes 1 as the channel; if this fallback fails too,
                                    // the first IOException e is rethrown, not e2, so the outer
                                    // catch sees the original failure.
                                    mBTHSocket = (BluetoothSocket) m.invoke(
                                            device, 1);
                                    mBTHSocket.connect();
                                    LogCat.e("", "Connected");
                                } catch (Exception e2) {
                                    LogCat.e("", "Couldn't establish Bluetooth connection!");
                                    throw e;
                                }
                            }
                            mmInStream = mBTHSocket.getInputStream();
                            mmOutStream = mBTHSocket.getOutputStream();
                        } catch (IOException e) {
                            // After -1 is reported, the attempt ends here, so no other code is
                            // reported for it.
                            errorJsonBack(1);
                            return;
                        }
                        // Code -2 covers a socket that connected but returned a null stream.
                        if (mmInStream == null || mmOutStream == null)
                        {
                            errorJsonBack(2);
                            return;
                        }
                        break;
                    }
                }
            }

            mmOutStream.write(_command_belter_tz);
            // This gives the device time to send its reply. The loop gathers a reply that arrives
            // in pieces until the 33 bytes the parser needs are in. A reply still short after ten
            // more waits of 200 ms ends the attempt with code -7.
            Thread.sleep(200);

            int total = 0;
            int waits = 0;
            while (total < 33) {
                if (mmInStream.available() == 0) {
                    // waits is not reset when data arrives, so the ten waits are a budget for the
                    // whole reply, not per gap: 20 bytes, three empty checks, then 13 bytes ends
                    // with total 33 and waits 3.
                    if (++waits > 10)
                        throw new IOException("The reply stayed incomplete");
                    Thread.sleep(200);
                    continue;
                }
                // Reads at the current fill offset; one read may bring more than the 33 bytes
                // needed, and bytes past index 32 are not parsed.
                int n = mmInStream.read(recData, total, recData.length - total);
                if (n < 0)
                    throw new IOException("Stream ended before the reply was complete");
                total += n;
            }

            int a = -1;

            if (recData[0] == a) {
                System.out.println("");

            }

            // Height is one unsigned byte at index 15, reported unscaled.
            int gao = recData[15] & 0x00ff;
            // Weight is a two-byte value, high byte first, in tenths: bytes 17 and 18 of 0x02 and
            // 0x9A give 2*256+154 = 666.
            int weightLow = recData[18] & 0x00ff;
            int weightHigh = recData[17] * 256;
            int jz = weightLow + weightHigh;
            //体脂
            int lowByteMask = 255;
            // The other two-byte fields from index 19 to 32 use the same high-then-low layout;
            // indexes 21 and 24 are single bytes.
            int tz = (recData[20] & lowByteMask) + recData[19] * 256;
            //骨密度
            int byteMask = 255;
            int gm = recData[21] & byteMask;
            //肌肉
            int ji = (recData[23] & lowByteMask) + recData[22] * 256;
            //内脏指数
            int nz = recData[24] & byteMask;
            //阻抗值
            int zk = (recData[26] & lowByteMask) + recData[25] * 256;
            //BMI
            int bmi = (recData[28] & lowByteMask) + recData[27] * 256;
            //水分
            int sf = (recData[30] & lowByteMask) + recData[29] * 256;
            //卡路里
            int klr = (recData[32] & lowByteMask) + recData[31] * 256;


            BluetoothData<Weight> data =new BluetoothData<>();
            Weight w =new Weight();
            w.setHeight(String.valueOf(gao));
            // Only weight is scaled: float division by 10 turns 666 into "66.6", while every other
            // field is sent as its raw integer.
            w.setWeight(""+String.valueOf(jz* 1.0f / 10));
            w.setFat(""+String.valueOf(tz));
            w.setBoneMass(String.valueOf(gm));
            w.setMuscle(String.valueOf(ji));
            w.setVisceralFat(String.valueOf(nz));
            w.setBodyImpedance(String.valueOf(zk));
            w.setBmi(String.valueOf(bmi));
            w.setMoisture(String.valueOf(sf));
            w.setKcal(String.valueOf(klr));
            data.setData(w);
            data.setCode(0);
            data.setMessage("success");

            //回调结果
            if (mcallback != null)
                mcallback.onBlueToothWeightBack(new Gson().toJson(data));

            // aa 0a 31 06 00 97 删除
            mmOutStream.write(_command_belter_tz_del);
            Thread.sleep(200);

        } catch (Exception e) {

            // Anything else thrown in the exchange, such as the read loop running out of waits,
            // the stream ending or an interrupted sleep, is reported as -7.
            errorJsonBack(7);

        } finally {
            // If no socket was created, nothing was opened to close.
            if (mBTHSocket == null && mBThServer == null)
                return;
            // Streams are closed before the socket and server socket; an IOException from a close
            // is only printed.
            try {
                if (mmOutStream != null)
                    mmOutStream.close();
                if (mmInStream != null)
                    mmInStream.close();
                if (mBTHSocket != null)
                    mBTHSocket.close();
                if (mBThServer != null)
                    mBThServer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps internal codes 1 to 7 onto result codes -1 to -7, each with a fixed message; this class
     * calls it with 1, 2 and 7. A code outside 1 to 7 matches no case, so the JSON carries
     * whatever code and message a new BluetoothData holds.
     */
    private void errorJsonBack(int code)
    {
        BluetoothData<Weight> data =new BluetoothData<>();
        switch (code)
        {
            case 1:
                data.setCode(-1);
                data.setMessage("设备连接异常！");
                break;
            case 2:
                data.setCode(-2);
                data.setMessage("设备连接失败！");
                break;
            case 3:
                data.setCode(-3);
                data.setMessage("蓝牙连接异常！");
                break;
            case 4:
                data.setCode(-4);
                data.setMessage("无卡或卡片已读过！");
                break;
            case 5:
                data.setCode(-5);
                data.setMessage("读卡失败！");
                break;
            case 6:
                data.setCode(-6);
                data.setMessage("操作异常！");
                break;
            case 7:
                data.setCode(-7);
                data.setMessage("读取体重数据异常！");
                break;
        }
        if (mcallback != null)
            mcallback.onBlueToothWeightBack(new Gson().toJson(data));
    }
}
