/*
 * Reads length-prefixed, checksummed frames from an already connected socket on its own thread and
 * passes each parsed frame's type to a Handler. Bytes build up in a 1024-byte buffer across reads;
 * once a whole frame is present, its checksum is checked, CDataParser decodes it, and any leftover
 * bytes are shifted to the front. The loop ends on Stop(), end of stream, a disconnect or a read
 * error, and the socket is then closed.
 */
package smart.library.network;

import android.os.Handler;

import com.lge.android.oven_ces.util.LLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import javax.xml.parsers.ParserConfigurationException;

import smart.library.data.CDataParser;

public class TcpThreadReceive extends Thread {
	private static final String TAG = TcpThreadReceive.class.getSimpleName();
	private Socket m_clientSocket;
	private Handler m_handler;
	/**
	 * Cleared by Stop() and by every exit path; it is checked once per loop pass, so a read that
	 * is already blocked finishes before the loop sees the change.
	 */
	public boolean m_bReceiverRunning = false;
	private DataInputStream dis = null;

	public TcpThreadReceive(Socket cs, Handler h, DataInputStream d) {
		m_clientSocket = cs;
		m_handler = h;
		dis = d;

		m_bReceiverRunning = true;
	}

	public void Stop() {
		m_bReceiverRunning = false;
	}

	@Override
	public void run() {
		System.out.println("[Thread run] Thread Start \n");

		int size = 0;
		int nCount = 0;
		byte w[] = new byte[1024];

		while (m_bReceiverRunning) {
			// 접속 체크
			if (!m_clientSocket.isConnected()) {
				System.out.println("Connection is fail........................");
				m_bReceiverRunning = false;
				break;
			}

			try {
				System.out.println("dis.read() 함수 호출해서 대기하고 있음.........");
				// Reads into the free tail of the buffer, so bytes of a partial frame from earlier
				// reads are kept.
				size = dis.read(w, nCount, w.length - nCount);
			} catch (IOException e) {
				e.printStackTrace();
				try {
					System.out.println("예외 발생시 소켓 클로즈 시킨다.");
					m_clientSocket.close();
					m_bReceiverRunning = false;
					break;
				} catch (IOException e1) {
					e1.printStackTrace();
					System.out.println("socket close Exception");
					m_bReceiverRunning = false;
					break;
				}
			}

			if (size < 0) {
				m_bReceiverRunning = false;
				break;
			}

			System.out.println("dis.read() call method");
			if (size > 0) {
				nCount += size;

				// Bytes 1 and 2 hold the payload length, big-endian, and a frame is that length
				// plus 6 bytes. For example, w[1]=0 and w[2]=10 give nFrame 16; the checksum is
				// read from w[13] (high) and w[14] (low) and compared with MakeCRC over w[0] to
				// w[12].
				if (nCount >= 3) {
					short nLen = 0;
					nLen = (short) (w[2] & 0xff);
					nLen |= (short) ((w[1] << 8) & 0xff00);
					System.out.println("[CTCPClient] Length : " + nLen);

					int nFrame = nLen + 6;
					if (nCount >= nFrame) {
						short in_crc = 0;
						in_crc = (short) (w[nFrame - 2] & 0xff);
						in_crc |= (short) ((w[nFrame - 3] << 8) & 0xff00);

						short calc_crc = MakeCRC(w, nFrame - 3);

						System.out.println("in_crc = " + in_crc + " calc_crc = " + calc_crc);

						if (in_crc == calc_crc) {
							System.out.println("[CTCPClient] CheckSum Check OK!!!!!");

							int nType = 0;

							try {
								// If parsing throws, nType stays 0, and the frame is still
								// consumed and reported.
								CDataParser.SetData(w, nFrame);
								nType = CDataParser.Parsing();
							} catch (ParserConfigurationException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							nCount -= nFrame;
							System.arraycopy(w, nFrame, w, 0, nCount);
							m_handler.sendEmptyMessage(nType);
						}
						else{
							System.out.println("[CTCPClient] CheckSum Check Fail!!!!!");
							// A mismatch drops every buffered byte, including any bytes read past
							// this frame.
							nCount = 0;
						}
					}
				}
			}
		} // while end

		FinalClient();
		super.run();
	}

	private void FinalClient() {
		if (m_clientSocket != null && !m_clientSocket.isClosed()) {
			try {
				m_clientSocket.close();
				m_clientSocket = null;

				LLog.e(TAG, "FinalClient TcpSocket Close");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Byte-wise 16-bit checksum over the first j bytes. Each step XORs the input byte with crc's
	 * high byte to give t, shifts crc left 8, then XORs in t^(t>>4) at shifts of 0, 5 and 12 bits;
	 * the masks keep each short within 16 bits.
	 */
	private short MakeCRC(byte a_pu8Buffer[], int j) {
		short crc = 0;
		short quick = 0;
		short temp = 0;
		short tempbuffer = 0;

		for (int i = 0; i < j; i++) {
			tempbuffer = (short) (a_pu8Buffer[i] & 0xff);
			temp = (short) (((crc >>> 8) ^ tempbuffer) & 0xff);
			crc <<= 8;
			crc = (short) (0xff00 & crc);
			quick = (short) (((temp >>> 4) ^ temp) & 0xfff);

			crc ^= quick;
			quick <<= 5;
			quick = (short) (0xffe0 & quick);

			crc ^= quick;
			quick <<= 7;
			quick = (short) (0xff80 & quick);

			crc ^= quick;
		}

		return crc;
	}
}
