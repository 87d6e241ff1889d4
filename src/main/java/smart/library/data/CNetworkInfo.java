/*
 * Keeps process-wide static settings for reaching the oven (address and ports) and the Wi-Fi
 * network the phone was using. saveNetInfo reads the current connection, finds its saved
 * configuration by network id, and copies the SSID, id and a security label into both the AP_ and
 * OLD_ fields. When no saved configuration matches, it calls ClearNetworkInfo instead.
 * getBroadcastAddress derives the subnet broadcast address from the current DHCP lease.
 */
package smart.library.data;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

public class CNetworkInfo
{
	/** The oven modem in set-up mode; a setting, like OvenFeature.PUSH_URL. */
	public static String IP = "192.168.120.254";
	public static final int PORT = 5500;
	public static final int RECV_PORT = 2541;
	public static final int BROAD_PORT = 1452;
	
	public static final String LG_SSID = "LG_Smart_Oven";

	public static String AP_NAME = "";
	public static String AP_SECURITY = "WPA_PSK";
	public static String AP_PASSWORD = "";
	
	/**
	 * saveNetInfo fills these; ClearNetworkInfo resets only OLD_NETID, so OLD_SSID, OLD_SECURITY
	 * and OLD_PASSWORD keep their last values.
	 */
	public static String	OLD_SSID = "";
	public static String	OLD_SECURITY = "";
	public static String	OLD_PASSWORD = "";
	public static int		OLD_NETID = 0;

	/**
	 * AP_SECURITY goes back to WPA_PSK rather than empty, matching its initial value.
	 */
	public static void ClearNetworkInfo()
	{
		
		CNetworkInfo.AP_NAME = "";
		CNetworkInfo.AP_SECURITY = "WPA_PSK";
		CNetworkInfo.AP_PASSWORD = "";
		CNetworkInfo.OLD_NETID = 0;
	}
	
	public static InetAddress getBroadcastAddress( Context ctx ) throws IOException {
	    WifiManager wifi = (WifiManager) ctx.getSystemService( Context.WIFI_SERVICE );
	    DhcpInfo dhcp = wifi.getDhcpInfo();


	    int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
	    byte[] quads = new byte[4];
	    for (int k = 0; k < 4; k++)
	      quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
	    
	    System.out.println("main ipadd1 = : " + dhcp.ipAddress);
	    System.out.println("main ipadd2 = : " + dhcp.netmask);
	    System.out.println("main ipadd3 = : " + InetAddress.getByAddress(quads));
	    
	    return InetAddress.getByAddress(quads);
	  }
	
	
	public static void saveNetInfo( Context ctx ) {
		WifiManager oldwfMgr = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo oldinfo = oldwfMgr.getConnectionInfo();
		
		System.out.println("oldinfo : " + oldinfo);
		System.out.println("oldwfMgr : " + oldwfMgr.getConfiguredNetworks());
		
		oldwfMgr.getConfiguredNetworks().contains(null);
		
		// Both fields are set before the id is matched, so on a failed match ClearNetworkInfo
		// empties AP_NAME while OLD_SSID still holds this SSID.
		CNetworkInfo.AP_NAME = CNetworkInfo.OLD_SSID = oldinfo.getSSID();
		int netID = oldinfo.getNetworkId();

		List<WifiConfiguration> pList = oldwfMgr.getConfiguredNetworks();
		// idx stays -1 when no saved configuration has the connection's network id.
		int idx = -1;
		for (int i = 0; i < pList.size(); i++)
		{
			WifiConfiguration pWiFi = pList.get(i);
			if (netID == pWiFi.networkId)
			{
				pWiFi.allowedKeyManagement.toString();
				idx = i;
				break;
			}
		}
		if(idx >= 0)
		{
			try
			{
				// BitSet.toString lists the set bit indices in braces, so "{1}" means only WPA_PSK
				// is allowed; a set with several bits matches no branch below and leaves the
				// security fields unchanged.
				String remoteKey = pList.get(idx).allowedKeyManagement.toString();

				if (remoteKey != null)
				{
					CNetworkInfo.OLD_NETID = netID;
					// KeyMgmt NONE with a WEP key is WEP; IEEE8021X ({3}) authenticates by EAP.
					if (remoteKey.equals("{0}"))
						CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY = pList.get(idx).wepKeys[0] != null ? "WEP" : "OPEN";
					else if (remoteKey.equals("{1}"))
						CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY = "WPA_PSK";
					else if (remoteKey.equals("{2}"))
						CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY = "WPA_EAP";
					else if (remoteKey.equals("{3}"))
						CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY = "WPA_EAP";
				}
				else
				{
					ClearNetworkInfo();
				}
			}
			catch (IndexOutOfBoundsException Ex)
			{
				Ex.printStackTrace();
				System.out.println("Error oldwfMgr.getConfiguredNetworks(), index : " + netID + "\nsize : " + oldwfMgr.getConfiguredNetworks().size());
			}
		}
		else
		{
			System.out.println("Error oldwfMgr.getConfiguredNetworks(), index : " + netID + "\nsize : " + oldwfMgr.getConfiguredNetworks().size());
			ClearNetworkInfo();
		}
	}
}
