/*
 * Opens a TCP connection to the modem address in CNetworkInfo, wraps its streams and starts a
 * receive thread. Outgoing strings are framed with a length and a checksum. The calls must run in
 * order: connecting sets the static socket, StartClient builds the data streams and the
 * TcpThreadReceive from it, and only then can SendData write and the stop methods reach the
 * thread.
 */
package smart.library.network;

import android.os.Handler;

import com.lge.android.oven_ces.util.LLog;

import smart.library.data.CNetworkInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class CTCPClient {

	private static final String TAG = CTCPClient.class.getSimpleName();

	/**
	 * Static, so all instances share one socket, and isCheckClientSocket reports whether it is
	 * set.
	 */
	private static Socket m_clientSocket = null;
	TcpThreadReceive mThreadReceive = null;

	private boolean m_bReceiverRunning = false;
	private Handler m_handler = null;

	private DataInputStream dis = null;
	private DataOutputStream dos = null;


	public boolean ConnectLGModem(Handler handler)
	{
		
		boolean result = true;

		m_handler = handler;

		try {
			
			// The modem's address and port from CNetworkInfo. The constructor blocks until it connects or throws.
			m_clientSocket = new Socket(CNetworkInfo.IP, CNetworkInfo.PORT );
			
			// Linger on with a timeout of 0 makes close discard unsent data and reset the
			// connection instead of doing the normal close handshake.
			m_clientSocket.setSoLinger(true,0);

			if( m_clientSocket.isConnected() == false ) {
				result = false;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}


		return result;
	}



	/**
	 * Returns false only when no socket exists. A stream error is printed, not reported, and
	 * leaves that stream null.
	 */
	public boolean StartClient()
	{
		
		boolean result = true;

		if (m_clientSocket == null) {

			System.out.println("[StartClient] Socket \ufffd\ufffd\u0169\ufffd\ufffd\ufffd\ufffd null \n");
			result = 	false;
		}

		else {	
			
			System.out.println("[StartClient] Thread Start \n");
			
			InputStream is = null;
			try {
				is = m_clientSocket.getInputStream();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			OutputStream os = null;
			try {
				os = m_clientSocket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			dis = new DataInputStream(is);
			dos = new DataOutputStream(os);
		

			this.m_bReceiverRunning = true;

			mThreadReceive = new TcpThreadReceive(m_clientSocket, m_handler, dis);

			if (mThreadReceive.isAlive()) {
			} 
			else {				
				mThreadReceive.start();
			}

		}

		return result;
	}

	

	public void StopClient(){

		if(mThreadReceive.isAlive()){
			m_bReceiverRunning = false;
		}

		mThreadReceive.Stop();

		LLog.e(TAG, "StopClient threadReceive - "+m_bReceiverRunning);
	}



	public void TcpThreadStop(){
		this.m_bReceiverRunning = false;
		LLog.e(TAG, "threadisAlive - "+mThreadReceive.isAlive());
	}


	public void StopSocketAndClient(){
		
		LLog.e(TAG, "StopSocketAndClient");
		mThreadReceive.Stop();
	}

	public boolean isCheckClientSocket(){

		return m_clientSocket != null;
	}

	/**
	 * Drops null data or a missing or unconnected socket with only a printout. StartClient must
	 * run first, since dos is created there.
	 */
	public void SendData(String strData) {
		
		if (strData == null) {
			System.out.println("[SendData] Send Data is Null \n");
		}

		else if (m_clientSocket == null || m_clientSocket.isConnected() == false) {			

			System.out.println("[SendData] Socket is disconnected or null \n");
		}

		else {

			// frame: start mark, length (high/low), payload, CRC, end mark
			byte[] sendPacket = strData.getBytes();

			// The length counts bytes in the platform default charset, and only its low 16 bits go
			// into the frame. For "AB", nLen is 2 and the buffer holds AA 00 02 41 42.
			int nLen = sendPacket.length;
			System.out.println("[SendData] nLen = " + nLen);

			byte HighLen = (byte)(nLen >> 8 & 0xFF);
			System.out.println("[SendData] HighLen = " + HighLen);

			byte LowLen = (byte)(nLen & 0xFF);
			System.out.println("[SendData] nLen = " + LowLen);

			ByteBuffer bytearray = ByteBuffer.allocate(nLen+3);

			bytearray.put((byte) 0xAA);
			bytearray.put(HighLen);
			bytearray.put(LowLen);
			bytearray.put(sendPacket); 

			// The CRC covers the start mark and both length bytes as well as the payload, but not
			// the end mark.
			short nCRC = MakeCRC(bytearray.array(), nLen+3);

			try {
			
				dos.write(bytearray.array(),  0,nLen+3);
				
				// writeShort sends the CRC high byte first.
				dos.writeShort(nCRC);
			
				dos.writeByte(0xBB);	

				System.out.println("dos.writeByte call method");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}
	



	/**
	 * Folds in one byte at a time with no table: x = (crc >> 8 ^ b) & 0xFF, then x ^= x >> 4, then
	 * crc = (crc << 8) ^ x ^ (x << 5) ^ (x << 12), all kept to 16 bits. The shift by 5 and then by
	 * 7 makes up the 12. Starting from 0, a single byte 0x01 gives 0x1021, and an empty buffer
	 * gives 0.
	 */
	private short MakeCRC(byte[] a_pu8Buffer, int length)
	{
		short crc;
		short quick;
		short tempbuffer;

		crc = 0;
		for(int i = 0; i < length; i++)
		{
			tempbuffer = (short)(a_pu8Buffer[i] & 0xFF );
			short temp = (short)((short)(crc >>> 8 ^ tempbuffer) & 0xFF);

			crc<<=8;
			crc = (short)(0xFF00 & crc );

			quick=(short)((short)(temp>>>4 ^ temp) & 0xFFF);

			crc^= quick;

			quick<<=5;
			quick &= 0xFFE0;
			crc^=quick;

			quick<<=7;
			quick &= 0xFF80;
			crc^=quick;
		}

		return (crc);
	}
}
