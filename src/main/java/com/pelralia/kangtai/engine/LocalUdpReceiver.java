/*
 * Listens for UDP datagrams on port 28530 on its own thread and turns them into Handler messages.
 * run binds the socket, posts a delayed 8195 message, then keeps receiving and handing each packet
 * to a single-thread executor until stopReceiving sets the flag, shuts the executor down and
 * closes the socket. PacketTask filters and decodes each packet with PacketDecoder and routes it
 * by command type, either to uiHandler for a screen update or to deviceHandler for per-device
 * state and timeout messages.
 */
package com.pelralia.kangtai.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.ExecutorUtil;
import com.pelralia.droid.util.StringUtil;
import com.pelralia.kangtai.domain.Device;
import com.pelralia.kangtai.util.LocalIpProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * LAN UDP packet receive thread.
 * 
 */
public class LocalUdpReceiver extends Thread {
	
	/**
	 * Written by run and nulled by stopReceiving on another thread, so run works on a local copy.
	 */
	private DatagramSocket socket;
	
	//handler for UI messages
	private Handler uiHandler;
	//handler for device state messages
	private Handler deviceHandler;
	
	private volatile boolean stopped;
	
	/**
	 * One worker thread, so packets are decoded and dispatched one at a time in arrival order, off
	 * the receive thread.
	 */
	private ExecutorService executor;
	
	public LocalUdpReceiver(Handler uiHandler, Handler deviceHandler){
		this.uiHandler = uiHandler;
		this.deviceHandler = deviceHandler;
		executor = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * The flag is set first so a receive that wakes during shutdown submits nothing; closing the
	 * socket makes the blocked receive throw, letting the loop exit.
	 */
	public void stopReceiving(){
		stopped = true;
		ExecutorUtil.shutdown(executor);
		if(socket != null){
			socket.close();
			socket = null;
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void run() {
		try{
			// If binding fails the error is only logged, socket stays null and run returns without
			// looping or sending 8195.
			socket = new DatagramSocket(28530);
		}
		catch(SocketException ex){
			Log.e("LocalUdpReceiver", ex.getMessage(), ex);
		}
		//the loop keeps its own reference: stopReceiving clears the field
		DatagramSocket socket = this.socket;
		if(socket != null){
			deviceHandler.sendMessageDelayed(deviceHandler.obtainMessage(8195, true), 200);
			while(!stopped){
				// A fresh buffer per datagram is needed because the task reads it later on the
				// executor thread, and a shared one would be overwritten by the next receive.
				byte[] data = new byte[256];
				DatagramPacket packet = new DatagramPacket(data, data.length);
				try {
					socket.receive(packet);
				} catch (IOException ex) {
					Log.e("LocalUdpReceiver", ex.getMessage(), ex);
				}
				// Rechecked after receive, since closing the socket wakes it with an exception
				// once stopping has begun.
				if(!stopped){
					PacketTask task = new PacketTask(data, packet);
					try{
						executor.submit(task);
					}
					catch(Exception ex){}
				}
			}
			if(socket != null){
				socket.close();
			}
		}
	}
	
	class PacketTask implements Runnable {

		byte[] data;
		DatagramPacket packet;
		
		PacketTask(byte[] data, DatagramPacket packet){
			this.data = data;
			this.packet = packet;
		}
		
		@Override
		public void run() {
			String localHost = LocalIpProvider.getLocalIp();
			String fromHost = packet.getAddress().getHostAddress();
			//ignore the packet from localhost
			if(!localHost.equals(fromHost)){
				if(data[0] == (byte)0x01){
					// The offset is 0 for this packet, so this copies the first getLength bytes: a
					// 40-byte datagram gives a 40-byte cmdData, and shorter than 16 is dropped
					// below.
					byte[] cmdData = Arrays.copyOfRange(data, packet.getOffset(), packet.getLength());
					if(cmdData.length >= 16){
						Map<String, Object> map = PacketDecoder.decode(cmdData);
						if(map != null){
							byte cmdType = (Byte)map.get("cmdType");
							Device device = (Device)map.get("device");
							switch(cmdType){
								case 1:
								case 2:
								case 6:
								case 98:
									// Types 1, 2, 6 and 98 all trigger one UI refresh; only type 1
									// also marks the device as not remote.
									if(device != null && cmdType == 1){
										device.setRemote(false);
									}
									// Removing any queued 12290 first collapses a burst of such
									// packets into one pending refresh.
									uiHandler.removeMessages(12290);
									uiHandler.sendEmptyMessage(12290);
									break;
								case 4:
									uiHandler.sendEmptyMessage(12291);
									break;
								case 10:
									uiHandler.sendEmptyMessage(12292);
									break;
								case 11:
									uiHandler.sendEmptyMessage(12295);
									break;
								case 15:
									uiHandler.sendEmptyMessage(12291);
									break;
								case 18:
									uiHandler.sendEmptyMessage(12296);
									break;
								case 35:
									//device reported online in the LAN
									if(device != null && !StringUtil.isEmpty(device.getMacAddress()) && !StringUtil.isEmpty(device.getIpAddress()) && !device.isLanOnline()){
										device.setLanOnline(true);
										deviceHandler.removeMessages(8199, device.getMacAddress());
										deviceHandler.removeMessages(4100, device.getMacAddress());
										deviceHandler.sendMessage(deviceHandler.obtainMessage(4100, device.getMacAddress()));
										deviceHandler.sendMessage(deviceHandler.obtainMessage(8197, device));
									}
									break;
								case 97:
									//heartbeat: reschedule the state query and the timeout
									if(device != null && device.getHeartbeatInterval() > 0){
										// Each heartbeat pushes both messages back: with an
										// interval of 10 s, 4100 fires after 10000 ms and 8199
										// after 15000 ms, so 8199 arrives only if no heartbeat
										// follows within one and a half intervals.
										int time = device.getHeartbeatInterval() * 1000;
										deviceHandler.removeMessages(4100, device.getMacAddress());
										deviceHandler.sendMessageDelayed(deviceHandler.obtainMessage(4100, device.getMacAddress()), time);
										deviceHandler.removeMessages(8199, device.getMacAddress());
										deviceHandler.sendMessageDelayed(deviceHandler.obtainMessage(8199, device.getMacAddress()), (int)(time * 1.5F));
									}
									break;
								default:
									break;
							}
						}
					}
				}
			}
		}
		
	}
	
}
