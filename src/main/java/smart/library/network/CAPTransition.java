/*
 * Drives a Wi-Fi join for one of three request kinds and turns the outcome into an integer status
 * code. ConnectNetwork picks a configuration builder by request type and hands the resulting
 * network id to run. Each builder first reuses a saved network whose SSID contains the wanted
 * quoted name, and otherwise adds a new configuration. run calls Connect, which enables that
 * network and polls the connection once a second, then maps success or failure to a code for the
 * request type. The builders set the static wfMgr that Connect reads, so SetHandler must supply
 * the context before ConnectNetwork, and Connect works only after a builder has run.
 */
package smart.library.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.util.LLog;

import java.util.ArrayList;
import java.util.List;

import smart.library.data.CNetworkInfo;

/**
 * Joins a Wi-Fi network by reusing a saved configuration or adding one, then polls until
 * associated. wfc is static but is replaced with a fresh configuration at the start of each add,
 * so no call builds on whatever earlier calls set.
 */
public class CAPTransition{

	public static final String TAG = CAPTransition.class.getSimpleName();

	/**
	 * Request kinds passed to ConnectNetwork. Only value 1 picks the fixed-SSID builder; the other
	 * two both go to AddUserAPWiFiConfig and differ only in the result codes.
	 */
	public static final int LGMODEM_CONNECT_REQ	= 1;
	public static final int USERAP_CONNECT_REQ	= 2;
	public static final int HOMEAP_CONNECT_REQ	= 3;

	/**
	 * These fields are static, so wfMgr, wInfo and m_nType are shared by every instance. wfMgr is
	 * set by the builders and read by Connect, and wInfo is refreshed by Connect before
	 * PrintConnectionInfo reads it.
	 */
	private static WifiConfiguration wfc = new WifiConfiguration();
	private static WifiManager wfMgr = null;
	private static WifiInfo wInfo = null;
	private static int m_nType = LGMODEM_CONNECT_REQ;

	private Context m_ctx = null;
	/**
	 * Id from the last builder call, or -1 when addNetwork failed; run connects to this id.
	 */
	private int networkId = -1;

	boolean bloop = true;


	/**
	 * Only the context is kept; the handler argument is not stored. The context must be set before
	 * ConnectNetwork, since both builders call getSystemService on it.
	 */
	public void SetHandler(Handler handler, Context ctx)
	{
		m_ctx = ctx;
	}

	/**
	 * Connects to networkId and maps the outcome by the stored m_nType, success code first: type 1
	 * gives 11 or 13, type 3 gives 40 or 41, and anything else, including USERAP_CONNECT_REQ,
	 * gives 12 or 14. For example, a home-AP request that times out returns 41.
	 */
	public int run() {

		boolean bRet = Connect(networkId);
		int nResult;

		switch (m_nType) {

			case LGMODEM_CONNECT_REQ:
				if (bRet == true)
					nResult = 11;
				else
					nResult = 13;
				break;
			case HOMEAP_CONNECT_REQ:
				if (bRet == true)
					nResult = 40;
				else
					nResult = 41;
				break;
			default:
				LLog.d(TAG, "run() bRet = "+bRet);
				if (bRet == true)
					nResult = 12;
				else
					nResult = 14;
		}



		return nResult;

	}


	/**
	 * Returns the same codes as run. When the builder yields -1, the failure code is chosen here
	 * from nType without calling Connect, and m_nType is left as it was.
	 */
	public int ConnectNetwork(int nType) {

		LLog.d(TAG, "ConnectNetwork() nType = "+nType);

		switch (nType) {
			case LGMODEM_CONNECT_REQ:
				networkId = AddLGSSIDWiFiConfig();
				break;	
			default:
				networkId = AddUserAPWiFiConfig();
		}

		LLog.d(TAG, "ConnectNetwork() networkID = "+networkId);

		int result;
		
		if (networkId == -1) {

			LLog.d(TAG, "ConnectNetwork() networkID is -1 = "+nType);
			if (nType == LGMODEM_CONNECT_REQ)
				result = 13;
			else if (nType == HOMEAP_CONNECT_REQ)
				result = 41;
			else
			result = 14;
		} else {

			// run reads m_nType instead of taking nType as an argument, so it has to be stored
			// first.
			m_nType = nType;
			result = run();
		}

		return result;
	}



	

	/**
	 * Enables netId with disableOthers set, then checks once a second. Returns true only when the
	 * connection has an SSID or a hidden SSID, a COMPLETED supplicant state and the same network
	 * id, and is either CONNECTED or still OBTAINING_IPADDR with a non-zero IP address. Returns
	 * false if enableNetwork refuses or the checks run out.
	 */
	private boolean Connect(int netId)
	{

		boolean result = true;

		LLog.d(TAG, "current() Ap id = "+netId);
		if( true == wfMgr.enableNetwork(netId, true))
		{
			// Fifteen checks, about 15 seconds: the count drops after each failed check, and the
			// method returns false when it reaches 0.
			int m_connectCnt = 15;
			bloop = true;
		
			while(bloop)
			{
				try {
					Thread.sleep( 1000 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				wInfo = wfMgr.getConnectionInfo();
		
				NetworkInfo.DetailedState ni_ds = 
					WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());
					
				PrintConnectionInfo( ni_ds );
				// Matching the network id makes sure the association is to the network just
				// enabled and not to one still connected from before.
				if ( ( wInfo.getSSID() != null || wInfo.getHiddenSSID()  ) &&
							( wInfo.getSupplicantState().toString().equals("COMPLETED") ) &&
							wInfo.getNetworkId() == netId)
			
				  { 
					if ( ni_ds == NetworkInfo.DetailedState.CONNECTED || 
						( ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR && wInfo.getIpAddress() != 0) )
					{ 
						PrintConnectionInfo( ni_ds );
						System.out.println("\n\n모뎀 접속 성공 : 연결된 네트워크 정보\n"+ wInfo.getSSID());
						bloop = false;
						return result;
					} //if
				} //if
		
				m_connectCnt--;
				System.out.println("\n\n모뎀 접속 Retry countrt : " + m_connectCnt);
			
				if( 0 == m_connectCnt )
				{
					System.out.println("\n\n모뎀 접속 실패 : 제품이 SET 모드인지\n확인하시기 바랍니다");
					bloop = false;
					return false;
				} //if
			} //while
		}
		else
			return false;

		return false;
	}
	
	/**
	 * Returns the id of a saved network whose SSID contains the quoted fixed name, or else adds an
	 * open configuration for it. WifiManager.addNetwork returns -1 on failure, which
	 * ConnectNetwork turns into a failure code.
	 */
	private int AddLGSSIDWiFiConfig() {


		wfMgr = (WifiManager) m_ctx.getSystemService(Context.WIFI_SERVICE);

		wfc = new WifiConfiguration();
		// Android stores plain-text SSIDs wrapped in double quotes, so the saved configurations
		// are compared against the quoted form.
		wfc.SSID = "\"".concat("LG_Smart_Oven").concat("\"");

		List<WifiConfiguration> pList = wfMgr.getConfiguredNetworks();

		for (int i = 0; i < pList.size(); i++) {
			WifiConfiguration pWiFi = (WifiConfiguration) pList.get(i);

			// contains, not equals: any saved SSID with this quoted name inside it matches, and
			// the first such entry in the list wins.
			if (pWiFi.SSID.contains(wfc.SSID)) {

				return pWiFi.networkId;
			}

		}

		wfc.SSID = "\"".concat("LG_Smart_Oven").concat("\"");
		wfc.status = WifiConfiguration.Status.DISABLED;

		wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		// KeyMgmt.NONE makes this an open network, so no key is set.
		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		wfc
				.allowedProtocols
				.set(WifiConfiguration.Protocol.RSN/* WPA2 */);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wfc.allowedAuthAlgorithms.clear();
		wfc
				.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP/* AES */);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

		wfMgr = (WifiManager) m_ctx.getSystemService(Context.WIFI_SERVICE);

		int networkId = wfMgr.addNetwork(wfc);

		return networkId;
	}

	/**
	 * Works like the fixed-SSID builder, but takes the SSID, password and security type from
	 * CNetworkInfo. A saved match is returned as is, with its stored key. For a new config, OPEN
	 * gets no key, WPA_PSK and WPA_EAP both get a pre-shared key, and WEP puts the password in key
	 * slot 0. Any other security value adds a configuration with only the SSID and status set.
	 */
	private int AddUserAPWiFiConfig()
	{

		LLog.e(TAG, "user Ap : "+CNetworkInfo.AP_NAME);

		LLog.e(TAG, "user pw : ****");
		LLog.e(TAG, "user se : "+CNetworkInfo.AP_SECURITY);

		wfMgr = (WifiManager) m_ctx.getSystemService(Context.WIFI_SERVICE);

		wfc = new WifiConfiguration();
		wfc.SSID = "\"".concat(CNetworkInfo.AP_NAME).concat("\"");
		wfc.status = WifiConfiguration.Status.DISABLED;

		List<WifiConfiguration> pList = wfMgr.getConfiguredNetworks();

		for (int i = 0; i < pList.size(); i++) {
			WifiConfiguration pWiFi = (WifiConfiguration) pList.get(i);			

			if (pWiFi.SSID.contains(wfc.SSID)) {
				System.out.println("-1 #################### fail wfc.SSID = "+wfc.SSID);
				System.out.println("-1 #################### fail network id = "+pWiFi.networkId);
				return pWiFi.networkId;
			}
		}

		if (CNetworkInfo.AP_SECURITY.equals("OPEN"))
		{
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN/* WPA2 */);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

			wfc.allowedAuthAlgorithms.clear();

			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP/* AES */);

			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);			

		}
		else if (CNetworkInfo.AP_SECURITY.equals("WPA_PSK") || CNetworkInfo.AP_SECURITY.equals("WPA_EAP"))
		{
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			// The quotes mark the key as an ASCII passphrase rather than a hex key.
			wfc.preSharedKey = "\"".concat(CNetworkInfo.AP_PASSWORD).concat("\"");
		}
		else if(CNetworkInfo.AP_SECURITY.equals("WEP"))
		{
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN/* WPA2 */);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
	
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
	
			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP/* AES */);
	
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			// The WEP key is quoted for the same reason, and wepTxKeyIndex 0 selects this slot for
			// sending.
			wfc.wepKeys[0] = "\"".concat(CNetworkInfo.AP_PASSWORD).concat("\"");
			wfc.wepTxKeyIndex = 0;
		}

		wfMgr = (WifiManager) m_ctx.getSystemService(Context.WIFI_SERVICE);

		int networkId = wfMgr.addNetwork(wfc);

		return networkId;
	}


	/**
	 * Logs the static wInfo, so Connect must refresh it before each call. ni_ds is passed in, not
	 * recomputed.
	 */
	private void PrintConnectionInfo( NetworkInfo.DetailedState ni_ds)
	{

		 System.out.println("\n\nWiFi Status  wInfo.getIpAddress() : " +wInfo.getIpAddress() );
		 System.out.println("\n\nWiFi Status  wInfo.getSSID() : " + wInfo.getSSID() );
	 	System.out.println("\n\nWiFi Status  wInfo.getSupplicantState().toString().equals(" +		
				"COMPLETED" +") : " + wInfo.getSupplicantState().toString().equals("COMPLETED") );

		System.out.println("\n\nWiFi Status  " +		
				"(ni_ds == DetailedState.CONNECTED || ni_ds == DetailedState.OBTAINING_IPADDR)" +
				" : " + ( ni_ds == NetworkInfo.DetailedState.CONNECTED) +
				" : " +  ( ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR) );
	}

	/**
	 * Removes every saved network whose SSID exactly equals the quoted name, unlike the contains
	 * match in the builders. Ids are collected first and removed after the loop; a null or empty
	 * SSID does nothing. It uses the app's global context, so it needs no instance and no
	 * SetHandler call.
	 */
	public static void removeAccessPoint(String SSID) {

		if (TextUtils.isEmpty(SSID) == false) {
			ArrayList<Integer> al = new ArrayList<Integer>();
			WifiManager wm = (WifiManager) OvenApp.getGlobalContext()
					.getSystemService(Context.WIFI_SERVICE);

			List<WifiConfiguration> configs = wm.getConfiguredNetworks();

			for (WifiConfiguration config : configs) {
				if (config.SSID != null) {
					LLog.e(TAG, "config.status=" + config.status);
					if (config.SSID.equals("\"" + SSID + "\"")) {
						LLog.e(TAG, "\"LG_Smart_Oven\" exists");
						al.add(config.networkId);
					}
				}
			}

			if (al.size() != 0) {
				for (Integer i : al) {
					LLog.e(TAG, "i=" + i);
					wm.removeNetwork(i);
				}
			}
		}
	}	
	
}
