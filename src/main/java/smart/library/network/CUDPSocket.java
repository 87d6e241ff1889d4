/*
 * Exchanges short text datagrams: a thread listens on port 2541 and reports each packet to the
 * caller's handler as 0, 1 or 2, while broadcasts go to port 1452 on the address from
 * CNetworkInfo. SetData must run before startUDP, because the retry slot, context and handler it
 * sets are used by the timer, the sender and the receive thread. The last registration result sent
 * is kept in m_retry[0]. A timer rebroadcasts it every 2 seconds, for at most 15 ticks, until the
 * peer's acknowledgement replaces it.
 */
package smart.library.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import smart.library.data.CNetworkInfo;

public class CUDPSocket {

	public final static int SUCCESS_REGISTER	= 1;
	public final static int FAIL_REGISTER		= 2;
	public final static int ACK_APCON			= 3;

	private DatagramSocket m_recvSocket = null;
	private DatagramSocket m_sendSocket = null;
	/**
	 * Only slot 0 is used: the last registration status broadcast, 0 before any and 0xFF after an
	 * acknowledgement.
	 */
	private int[] m_retry = null;

	private boolean m_bReceiverRunning = false;

	private Handler m_handler = null;
	private Handler m_Timer = null;
	/**
	 * Counts timer ticks. startUDP does not reset it, so once it reaches 15 a later start sends no
	 * retries.
	 */
	private int Counter = 0;

	private Context m_ctx = null;

	


	public void SetData(Handler handler, Context ctx)
	{
		this.m_handler = handler;
		this.m_ctx = ctx;

		if(m_retry == null) {
			m_retry = new int[5];
		}
	}



	public boolean startUDP()
	{
		boolean result = false;

		ConnectLGModem();

		if( m_recvSocket == null || m_sendSocket == null )
		{
			System.out.println("[StartUDP] Socket 디스크립터 null \n");
		}
		else  {	

			System.out.println("[StartUPD] Thread Start \n");

			// A Thread object can be started only once, so a finished threadReceive is replaced
			// by a new thread that runs the same body.
			if(this.m_bReceiverRunning == false) {
				if(threadReceive.getState() != Thread.State.NEW)
					threadReceive = new Thread(threadReceive);
				threadReceive.start();
			}

			// Created without a Looper argument, so it binds to the calling thread's looper, and
			// startUDP has to run on a thread that has one.
			m_Timer = new Handler()
			{

				@Override
				public void handleMessage(Message msg) {

					// The first tick runs at once. Each tick resends and schedules the next one 2
					// s later, for 15 ticks in all, about 30 s.
					if (Counter < 15) {

						try {

							System.out.println("[StartUPD] >> " + Counter);
							SendRetryPacket();


						} catch (IOException e) {
							e.printStackTrace();
						}

						Counter++;
						m_Timer.sendEmptyMessageDelayed(0, 2000);
					}

				}
			};

			m_Timer.sendEmptyMessage(0);	
			result = true;
		}

		return result;
	}



	private void SendRetryPacket() throws IOException{
		
		// Only SUCCESS_REGISTER and FAIL_REGISTER are resent; 0 (nothing sent yet) and 0xFF
		// (acknowledged) match no case and send nothing.
		switch(m_retry[0])
		{
		case SUCCESS_REGISTER:
		case FAIL_REGISTER:
			SendBroadCast(m_retry[0]);
			break;
		}

	}



	/**
	 * Binds the receive socket to port 2541 and makes an unbound send socket with broadcast
	 * enabled. A failure is only printed; startUDP ignores the return value and checks the socket
	 * fields instead.
	 */
	private boolean ConnectLGModem() {

		boolean result = true;

		try {
			m_recvSocket = new DatagramSocket(2541);
			m_sendSocket = new DatagramSocket();			
			m_sendSocket.setBroadcast(true);
		} catch (SocketException e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;


	}	

	/**
	 * Does nothing once the receive thread has ended.
	 */
	public void StopClient()
	{				
		if( this.threadReceive.isAlive() )
		{					
			this.m_bReceiverRunning = false;
			if( m_recvSocket != null )
				m_recvSocket.close();
		}
		
	}
	


	private Thread threadReceive = new Thread() {
		@Override
		public void run() {
			m_bReceiverRunning = true;
			while (m_bReceiverRunning) {
		
				byte[] buffer = new byte[1024];

				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);

				System.out.println("Server Ready....");

				try {
					m_recvSocket.receive(dp);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// dp.getData() is the whole 1024-byte buffer, not dp.getLength() bytes, so trim is
				// what strips the unused zero bytes after the text. After a failed receive the
				// buffer stays zero, strData becomes empty, and Msg 0 is still sent.
				String strData = new String(dp.getData());
				
				strData = strData.trim();
				System.out.println("UDP Receive " + strData);
				

				// Handler codes: 1 for Success_UserAP, 2 for Fail_UserAP, and 0 for anything else,
				// including Ack_Register. Every packet produces one message.
				int Msg = 0;
				
				if( strData.contains("Success_UserAP"))
				{
					Msg = 1;
	
					try {
						SendBroadCast(ACK_APCON);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else if( strData.contains("Fail_UserAP"))
				{
					Msg = 2;
	
					try {
						SendBroadCast(ACK_APCON);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}	
				else if( strData.contains("Ack_Register"))
				{
					// registration acknowledged: stop retrying
					m_retry[0] = 0xFF;
				}
	

				m_handler.sendEmptyMessage(Msg);
			}

			// StopClient clears the flag and closes the receive socket, which ends the pending
			// receive; the remaining socket closes here.
			FinalClient();		
		}
	};


	/**
	 * Stores the two registration types in m_retry[0] so the timer repeats them, while ACK_APCON
	 * is sent once. The packet length uses String.length, which equals the byte count for these
	 * ASCII texts.
	 */
	public void SendBroadCast(int nType) throws IOException {

		String strData;

		switch (nType) {

		case SUCCESS_REGISTER:
			strData = "Success_Register";
			m_retry[0] = SUCCESS_REGISTER;
			break;
		case FAIL_REGISTER:
			strData = "Fail_Register";
			m_retry[0] = FAIL_REGISTER;
			break;
		case ACK_APCON:
			strData = "Ack_APCON";
			break;
		default:
			strData = "Not Define";
		}

		System.out.println("UDP Send BroadCast " + strData);

		InetAddress BroadAddress = CNetworkInfo.getBroadcastAddress(m_ctx);
	
		DatagramPacket dp = new DatagramPacket(strData.getBytes(),
				strData.length(), BroadAddress, 1452);

		m_sendSocket.send(dp);
	}

	/**
	 * Skips sockets that are null or already closed, such as the receive socket after StopClient
	 * has closed it.
	 */
	private void FinalClient( )	
	{
		if( m_sendSocket != null && !m_sendSocket.isClosed() )
			m_sendSocket.close();

		if( m_recvSocket != null && !m_recvSocket.isClosed() )
			m_recvSocket.close();


	}
}
