/*
 * Bound service that carries the screens' requests to the smart sockets in the LAN and fans the
 * results back out. Screens register a reply Messenger with what 1 and drop it with what 2;
 * RequestHandler turns request codes into PacketDecoder packets, which send writes on one
 * background thread. LocalUdpReceiver is given UiHandler, whose messages go to every client, and
 * DeviceHandler, which acts on device events. request arms a 3-second 0xffff timeout that any
 * other UiHandler message cancels.
 */
package com.pelralia.kangtai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.pelralia.droid.util.ExecutorUtil;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.domain.DeviceDao;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.engine.LocalUdpReceiver;
import com.pelralia.kangtai.engine.NetworkManager;
import com.pelralia.kangtai.engine.PacketDecoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the sockets in the LAN for the screens: requests go by UDP to the
 * device's IP and port, replies come through LocalUdpReceiver and go on to every registered messenger.
 */
public class NetworkService extends Service {

	/**
	 * Read and changed only from the three handlers, which run on the looper of the thread that
	 * created the service.
	 */
	private final ArrayList<Messenger> clients = new ArrayList<Messenger>();
	private final Handler uiHandler = new UiHandler();
	private final Handler deviceHandler = new DeviceHandler();
	private final Messenger messenger = new Messenger(new RequestHandler());
	private LocalUdpReceiver receiver;
	private ExecutorService executor;

	@Override
	public void onCreate(){
		super.onCreate();
		NetworkManager.getInstance().acquireMulticastLock();
		// A single thread keeps outgoing packets off the main thread and in the order they were
		// requested.
		executor = Executors.newSingleThreadExecutor();
		receiver = new LocalUdpReceiver(uiHandler, deviceHandler);
		receiver.start();
	}

	@Override
	public void onDestroy(){
		// Tear-down mirrors onCreate; clearing both handlers keeps a pending 0xffff or device
		// event from running after destroy.
		receiver.stopReceiving();
		NetworkManager.getInstance().releaseMulticastLock();
		ExecutorUtil.shutdown(executor);
		uiHandler.removeCallbacksAndMessages(null);
		deviceHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent){
		return messenger.getBinder();
	}

	private void notifyClients(int what){
		// Iterates a copy so removing a dead client inside the loop does not break the iteration.
		for(Messenger client : new ArrayList<Messenger>(clients)){
			try{
				client.send(Message.obtain(null, what));
			}catch(RemoteException e){
				clients.remove(client);
			}
		}
	}

	/**
	 * A request for a screen: 0xffff follows in 3 s unless a reply comes first.
	 */
	private void request(String mac, byte type, byte[] payload){
		// Only one timeout is pending at a time: each new request restarts the 3 s window.
		uiHandler.removeMessages(0xffff);
		uiHandler.sendEmptyMessageDelayed(0xffff, 3000);
		send(mac, type, payload);
	}

	private void send(String mac, byte type, byte[] payload){
		Device device = DeviceDao.getInstance().findByMac(mac);
		// Unknown or unreachable devices are skipped without a packet, yet request's 0xffff still
		// fires 3 s later.
		if(device == null || !device.isReachable()){
			return;
		}
		final byte[] data = PacketDecoder.encode(type, device.getMacAddress(), payload);
		final String ip = device.getIpAddress();
		final int port = device.getPort();
		executor.execute(new Runnable(){
			@Override
			public void run(){
				try(DatagramSocket socket = new DatagramSocket()){
					socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
				}catch(IOException e){
					Log.e("NetworkService", e.getMessage(), e);
				}
			}
		});
	}

	class RequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			// 4114, 4116, 4161 and 4163 read a Bundle from obj; 4115 and 4166 carry the MAC string
			// itself.
			Bundle data = msg.obj instanceof Bundle ? (Bundle)msg.obj : null;
			switch(msg.what){
				case 1:
					clients.add(msg.replyTo);
					break;
				case 2:
					clients.remove(msg.replyTo);
					break;
				case 4114:
					TimeSwitcher t = data.getParcelable("time_switcher");
					request(data.getString("mac"), PacketDecoder.SET_TIMER,
							new byte[]{1, t.getIndex(), t.getRepeat(), t.getAction(), t.getStatus(), t.getHour(), t.getMinute()});
					break;
				case 4115:
					request((String)msg.obj, PacketDecoder.QUERY_TIMERS, new byte[0]);
					break;
				case 4116:
					ArrayList<TimeSwitcher> list = data.getParcelableArrayList("time_switcher_list");
					byte[] indexes = new byte[list.size() + 1];
					indexes[0] = (byte)list.size();
					for(int i = 0; i < list.size(); i++){
						indexes[i + 1] = list.get(i).getIndex();
					}
					request(data.getString("mac"), PacketDecoder.DELETE_TIMERS, indexes);
					break;
				case 4161:
					request(data.getString("mac"), PacketDecoder.SET_COUNTDOWN,
							ByteBuffer.allocate(6).put((byte)1).putInt(data.getInt("seconds")).put((byte)data.getInt("action")).array());
					break;
				case 4163:
					request(data.getString("mac"), PacketDecoder.DELETE_COUNTDOWN, new byte[0]);
					break;
				case 4166:
					request((String)msg.obj, PacketDecoder.QUERY_COUNTDOWN, new byte[0]);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 122xx from LocalUdpReceiver (a reply: the pending 0xffff is dropped) and 0xffff go on to the screens.
	 */
	class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			// Any reply cancels the pending timeout; the timeout itself is forwarded like the
			// rest.
			if(msg.what != 0xffff){
				removeMessages(0xffff);
			}
			notifyClients(msg.what);
		}
	}

	class DeviceHandler extends Handler {
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 8195:
					Log.d("NetworkService", "listening on 28530");
					break;
				case 4100:
					// Uses send, not request, so this state query sets no screen timeout.
					send((String)msg.obj, PacketDecoder.QUERY_STATE, new byte[0]);
					break;
				case 8197:
					notifyClients(12290);
					break;
				case 8199:
					Device device = DeviceDao.getInstance().findByMac((String)msg.obj);
					if(device != null){
						// Marks the socket offline in the LAN before the screens are told to
						// redraw with 12290.
						device.setLanOnline(false);
					}
					notifyClients(12290);
					break;
				default:
					break;
			}
		}
	}

}
