// Stand-in for the WiFi smart socket in the LAN: UDP on 127.0.0.1, packets as PacketDecoder's comment lays them out.
package socket;

import com.pelralia.kangtai.domain.CountDown;
import com.pelralia.kangtai.domain.TimeSwitcher;
import com.pelralia.kangtai.engine.PacketDecoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every heartbeat it announces itself (35) and beats (97) to 127.0.0.1:28530; it keeps at most 10 timers,
 * one countdown that runs in real time (at 0 it switches to its action) and its on/off state, and answers
 * each request from them.
 */
public class SocketStub {

	private final byte[] mac = new byte[6];
	private final int heartbeat;
	/**
	 * Here timers are only stored, replaced, deleted and reported back; they never switch the
	 * state. The packet layout in PacketDecoder has the device switch by a timer and send 6 on its
	 * own.
	 */
	private final List<TimeSwitcher> timers = new ArrayList<TimeSwitcher>();
	private long countDownEnd;
	private byte countDownAction;
	private boolean on;
	private DatagramSocket socket;
	private Timer timer;

	public SocketStub(String mac, int heartbeatSeconds){
		for(int i = 0; i < 6; i++){
			this.mac[i] = (byte)Integer.parseInt(mac.substring(i * 2, i * 2 + 2), 16);
		}
		heartbeat = heartbeatSeconds;
	}

	/** A starting timer (device time). */
	public synchronized void addTimer(TimeSwitcher t){
		timers.add(t);
	}

	public synchronized List<TimeSwitcher> getTimers(){
		return new ArrayList<TimeSwitcher>(timers);
	}

	/** null when none runs. */
	public synchronized CountDown getCountDown(){
		int seconds = remaining();
		return seconds > 0 ? new CountDown(seconds, countDownAction) : null;
	}

	public void start() throws IOException {
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		new Thread(){
			@Override
			public void run(){
				byte[] buf = new byte[256];
				while(true){
					DatagramPacket packet = new DatagramPacket(buf, buf.length);
					try{
						socket.receive(packet);
					}catch(IOException e){
						return;
					}
					answer(Arrays.copyOf(buf, packet.getLength()));
				}
			}
		}.start();
		timer = new Timer(true);
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				beat();
			}
		}, 0, heartbeat * 1000L);
	}

	public void stop(){
		timer.cancel();
		socket.close();
	}

	private synchronized void beat(){
		remaining();
		send(PacketDecoder.ONLINE, ByteBuffer.allocate(6).put(socket.getLocalAddress().getAddress()).putShort((short)socket.getLocalPort()).array());
		send(PacketDecoder.HEARTBEAT, ByteBuffer.allocate(2).putShort((short)heartbeat).array());
	}

	/**
	 * A countdown that has run out flips the state only when this is next called, at a beat, a
	 * query or a reply. No 98 is sent then, though PacketDecoder's packet layout has the device
	 * send 98 when its countdown switches it.
	 */
	private int remaining(){
		long left = countDownEnd - System.currentTimeMillis();
		if(countDownEnd > 0 && left <= 0){
			on = countDownAction == 1;
			countDownEnd = 0;
		}
		return countDownEnd > 0 ? (int)((left + 999) / 1000) : 0;
	}

	private synchronized void answer(byte[] q){
		if(q.length < 16 || q[0] != 0x01 || !Arrays.equals(mac, Arrays.copyOfRange(q, 2, 8))){
			return;
		}
		switch(q[1]){
			case PacketDecoder.QUERY_STATE:
				remaining();
				send(PacketDecoder.STATE, new byte[]{(byte)(on ? 1 : 0)});
				break;
			case PacketDecoder.SET_TIMER:
				TimeSwitcher t = new TimeSwitcher(q[9], q[10], q[11], q[12], q[13], q[14]);
				int i = indexOf(t.getIndex());
				if(i >= 0){
					timers.set(i, t);
				}else if(timers.size() < 10){
					timers.add(t);
				}
				send(PacketDecoder.TIMERS_CHANGED, timerBytes());
				break;
			case PacketDecoder.DELETE_TIMERS:
				for(int n = 0; n < q[8]; n++){
					i = indexOf(q[9 + n]);
					if(i >= 0){
						timers.remove(i);
					}
				}
				send(PacketDecoder.TIMERS_CHANGED, timerBytes());
				break;
			case PacketDecoder.QUERY_TIMERS:
				send(PacketDecoder.TIMERS, timerBytes());
				break;
			case PacketDecoder.SET_COUNTDOWN:
				countDownEnd = System.currentTimeMillis() + ByteBuffer.wrap(q).getInt(9) * 1000L;
				countDownAction = q[13];
				send(PacketDecoder.COUNTDOWN_SET, countDownBytes());
				break;
			case PacketDecoder.DELETE_COUNTDOWN:
				countDownEnd = 0;
				send(PacketDecoder.COUNTDOWN_CLEARED, countDownBytes());
				break;
			case PacketDecoder.QUERY_COUNTDOWN:
				send(PacketDecoder.COUNTDOWN, countDownBytes());
				break;
			default:
				break;
		}
	}

	private int indexOf(byte index){
		for(int i = 0; i < timers.size(); i++){
			if(timers.get(i).getIndex() == index){
				return i;
			}
		}
		return -1;
	}

	private byte[] timerBytes(){
		ByteBuffer b = ByteBuffer.allocate(1 + timers.size() * 6).put((byte)timers.size());
		for(TimeSwitcher t : timers){
			b.put(new byte[]{t.getIndex(), t.getRepeat(), t.getAction(), t.getStatus(), t.getHour(), t.getMinute()});
		}
		return b.array();
	}

	private byte[] countDownBytes(){
		int seconds = remaining();
		return seconds > 0 ? ByteBuffer.allocate(6).put((byte)1).putInt(seconds).put(countDownAction).array() : new byte[]{0};
	}

	private void send(byte type, byte[] payload){
		byte[] data = new byte[Math.max(16, 8 + payload.length)];
		data[0] = 0x01;
		data[1] = type;
		System.arraycopy(mac, 0, data, 2, 6);
		System.arraycopy(payload, 0, data, 8, payload.length);
		try{
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 28530));
		}catch(IOException e){
		}
	}

}
