/*
 * Sends HTTP or HTTPS requests and returns the response body as a string, or null on failure. The
 * four request methods share one sequence: reset the shared error fields, check for an active
 * network, open the connection, apply headers from a flat name/value list, send the JSON body for
 * POST or PUT, read the body on status 200, then reject a JSON body with a top-level "error" key.
 * The error code and description are static fields overwritten by every request, so callers read
 * getLatestNetErrorCode and getLatestNetErrorDesc right after the call whose null result they are
 * checking.
 */
package lge.push.receiver;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
	/**
	 * Starts at NET_OK (200), meaning no error; failures store one of the negative ERROR_CODE
	 * values.
	 */
	private static int latestErrorCode = LGAnPushReceiverConstants.NET_OK;
	private static String latestErrorDesc = null;	
	
	public static boolean isNetAvailable(Context context) {
		// Reports only whether the device has an active network; it does not test whether the
		// server can be reached.
		boolean isNetAvail = true;
		
		ConnectivityManager conMgr 
		= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null) {
			isNetAvail = true;
		} else {
			isNetAvail = false;
		}
		
		return isNetAvail;
	}
	
	
	public static String reqHttpsPost(Context context, String serverUrl, ArrayList<String> reqHeaderInfo, 
			   String reqJsonTypedData, String reqMode) {
		
		// Clearing both fields first means a successful call leaves NET_OK and null behind instead
		// of an earlier failure.
		latestErrorCode = LGAnPushReceiverConstants.NET_OK;
		latestErrorDesc = null;
		
		if (isNetAvailable(context) == false) {			
			latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_NETWORK_NOT_AVAILABLE;
			latestErrorDesc = LGAnPushReceiverConstants.ERROR_DESC_NETWORK_NOT_AVAILABLE;
			return null;
		} else {
			StringBuilder response = new StringBuilder();
			HttpsURLConnection urlConnection = null;

			try {
				URL url = new URL (serverUrl);
				// serverUrl must use https, since a plain http connection is not an
				// HttpsURLConnection and this cast would throw.
				urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				// Argument 0 selects the default chunk length, so the body is streamed without a
				// Content-Length header.
				urlConnection.setChunkedStreamingMode(0);

				
				// reqMode must not be null; any value other than exactly "PUT", case included,
				// sends POST.
				if (reqMode.equals("PUT")) {
					urlConnection.setRequestMethod("PUT");
				} else {
					urlConnection.setRequestMethod("POST");
				}
				
				int headerCount = reqHeaderInfo.size();
				// The list alternates names and values, e.g. ["Content-Type", "application/json",
				// "Accept", "application/json"] sets two headers; an empty or odd-sized list sets
				// none at all.
				if ((headerCount > 0)&&
					((headerCount % 2) == 0)) {
					
					for (int i = 0; i < headerCount; i += 2) {
						String header_name 	= reqHeaderInfo.get(i);
						String header_value = reqHeaderInfo.get(i+1);
						urlConnection.setRequestProperty(header_name, header_value);
					}
					
				} else {
					//set nothing.
				}
				
				//Send the JSON data to the target server.
				OutputStream out = null;
				try {
					out = urlConnection.getOutputStream();
					// getBytes() without a charset encodes the body with the platform default
					// encoding.
					out.write(reqJsonTypedData.getBytes());
				} finally {
					if (out != null) {
						// The stream is closed even when write throws; that IOException then
						// reaches the outer catch.
						out.close();
					}
				}
				
				// Only exactly 200 counts as success, so other 2xx codes such as 201 also end in
				// the failure branch.
				int responseCode = urlConnection.getResponseCode();
				if (responseCode == LGAnPushReceiverConstants.NET_OK) {
					BufferedReader bufReader = new BufferedReader(
						   	                   new InputStreamReader(
						   	                       urlConnection.getInputStream(), 
						   	                       "UTF-8"));
					String line;
					// readLine drops line terminators, so a multi-line body is joined with no
					// separators.
					while ((line = bufReader.readLine()) != null) {
						response.append(line);
					}
					urlConnection.disconnect();
				} else {
					latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
					// The description is the error code as text, "-2000", not the HTTP status.
					latestErrorDesc = Integer.toString(latestErrorCode);
					return null;
				}
				

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
				latestErrorDesc = Integer.toString(latestErrorCode);
				return null;
			}
			
			// IOExceptions return null with ERROR_CODE_HTTP_ERROR set.
			// A JSON body with a top-level "error" key becomes a
			// failure, with the whole body as the description. Non-JSON bodies are returned as-is.
			String errorStr = HttpUtils.parsingJsonTypedResponse(response.toString(), "error");
			if (errorStr != null) {
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_INVALID_PARAMETER;
				latestErrorDesc = response.toString();
				return null;
			} else {
				return response.toString();
			}
		}
	}
	
	
	/**
	 * Same sequence as reqHttpsPost over HttpURLConnection, whose cast accepts both http and https
	 * URLs; on a non-200 status the description here holds the actual status, e.g. "404".
	 */
	public static String reqHttpPost(Context context, String serverUrl, ArrayList<String> reqHeaderInfo, 
							         String reqJsonTypedData, String reqMode) {
		latestErrorCode = LGAnPushReceiverConstants.NET_OK;
		latestErrorDesc = null;
		
		if (isNetAvailable(context) == false) {
			latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_NETWORK_NOT_AVAILABLE;
			latestErrorDesc = LGAnPushReceiverConstants.ERROR_DESC_NETWORK_NOT_AVAILABLE;
			return null;
		} else {
			StringBuilder response = new StringBuilder();
			HttpURLConnection urlConnection = null;

			try {
				URL url = new URL (serverUrl);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setChunkedStreamingMode(0);

				
				if (reqMode.equals("PUT")) {
					urlConnection.setRequestMethod("PUT");
				} else {
					urlConnection.setRequestMethod("POST");
				}
				
				int headerCount = reqHeaderInfo.size();
				if ((headerCount > 0)&&
					((headerCount % 2) == 0)) {
					
					for (int i = 0; i < headerCount; i += 2) {
						String header_name 	= reqHeaderInfo.get(i);
						String header_value = reqHeaderInfo.get(i+1);
						urlConnection.setRequestProperty(header_name, header_value);
					}
					
				} else {
					//set nothing.
				}
				
				//Send the JSON data to the target server.
				OutputStream out = null;
				try {
					out = urlConnection.getOutputStream();
					out.write(reqJsonTypedData.getBytes());
				} finally {
					if (out != null) {
						out.close();
					}
				}
				
				int responseCode = urlConnection.getResponseCode();
				if (responseCode == LGAnPushReceiverConstants.NET_OK) {
					BufferedReader bufReader = new BufferedReader(
						   	                   new InputStreamReader(
						   	                       urlConnection.getInputStream(), 
						   	                       "UTF-8"));
					String line;
					while ((line = bufReader.readLine()) != null) {
						response.append(line);
					}
					urlConnection.disconnect();
				} else {
					latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
					latestErrorDesc = Integer.toString(responseCode);
					return null;
				}
				

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
				latestErrorDesc = Integer.toString(latestErrorCode);
				return null;
			}
			
			String errorStr = HttpUtils.parsingJsonTypedResponse(response.toString(), "error");
			if (errorStr != null) {
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_INVALID_PARAMETER;
				latestErrorDesc = response.toString();
				return null;
			} else {
				return response.toString();
			}
		}
	}
	
	
	/**
	 * GET over HTTPS with headers only and no body; hostUrl must be https for the cast below to
	 * succeed.
	 */
	public static String reqHttpsGet(Context context, String hostUrl, ArrayList<String> reqHeaderInfo) {
		
		latestErrorCode = LGAnPushReceiverConstants.NET_OK;
		latestErrorDesc = null;
		
		if (isNetAvailable(context) == false) {
			latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_NETWORK_NOT_AVAILABLE;
			latestErrorDesc = LGAnPushReceiverConstants.ERROR_DESC_NETWORK_NOT_AVAILABLE;
			return null;
		} else {
			StringBuilder response = new StringBuilder();
			try {
					URL url = new URL(hostUrl);
					HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");

					int headerCount = reqHeaderInfo.size();
					if ((headerCount > 0) &&
						((headerCount % 2) == 0 )){
						
						for (int i=0; i<headerCount; i+=2) {
							String header_name 	 = reqHeaderInfo.get(i);
							String header_value  = reqHeaderInfo.get(i+1);
							urlConnection.setRequestProperty(header_name, header_value);
						}
					} else {
						//Set Nothing.
					}
					
					// For GET, getResponseCode itself connects and sends the request.
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == LGAnPushReceiverConstants.NET_OK) {
					} else {
						latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
						latestErrorDesc = Integer.toString(latestErrorCode);
						return null;
					}
					
					
					// Every path that changed latestErrorCode above has already returned, so this
					// branch always reads the body.
					if (latestErrorCode == LGAnPushReceiverConstants.NET_OK) {
						InputStream in = urlConnection.getInputStream();
						BufferedReader bufReader = new BufferedReader(
							               	       new InputStreamReader(in, "UTF-8"));
						String line;
						while ((line = bufReader.readLine()) != null) {
							response.append(line);
						}
						urlConnection.disconnect();
					} else {
						return null;
					}
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
				latestErrorDesc = Integer.toString(latestErrorCode);
				return null;
			}
			
			String errorStr = HttpUtils.parsingJsonTypedResponse(response.toString(), "error");
			if (errorStr != null) {
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_INVALID_PARAMETER;
				latestErrorDesc = response.toString();
				return null;
			} else {
				return response.toString();	
			}
		}
	}	
	
	
	/**
	 * Unlike the other three methods, an IOException here sets no error code and does not return,
	 * so processing continues under NET_OK with whatever part of the body was read, possibly none.
	 */
	public static String reqHttpGet(Context context, String hostUrl, ArrayList<String> reqHeaderInfo) {

		latestErrorCode = LGAnPushReceiverConstants.NET_OK;
		latestErrorDesc = null;
		
		if (isNetAvailable(context) == false) {
			latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_NETWORK_NOT_AVAILABLE;
			latestErrorDesc = LGAnPushReceiverConstants.ERROR_DESC_NETWORK_NOT_AVAILABLE;
			return null;
		} else {
			StringBuilder response = new StringBuilder();
			HttpURLConnection urlConnection = null;
			try {		
					URL url = new URL(hostUrl);
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("GET");

					int headerCount = reqHeaderInfo.size();
					if ((headerCount > 0) &&
						((headerCount % 2) == 0 )){
						
						for (int i=0; i<headerCount; i+=2) {
							String header_name 	 = reqHeaderInfo.get(i);
							String header_value  = reqHeaderInfo.get(i+1);
							urlConnection.setRequestProperty(header_name, header_value);
						}
					} else {
						//Set Nothing.
					}
								
					int responseCode = urlConnection.getResponseCode();
					if (responseCode == LGAnPushReceiverConstants.NET_OK) {
					} else {
						latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_HTTP_ERROR;
						latestErrorDesc = Integer.toString(latestErrorCode);
						return null;
					}
					
					
					if (latestErrorCode == LGAnPushReceiverConstants.NET_OK) {
						InputStream in = urlConnection.getInputStream();
						BufferedReader bufReader = new BufferedReader(
							               	       new InputStreamReader(in, "UTF-8"));
						String line;
						while ((line = bufReader.readLine()) != null) {
							response.append(line);
						}
						urlConnection.disconnect();
					} else {
						return null;
					}
					
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			String errorStr = HttpUtils.parsingJsonTypedResponse(response.toString(), "error");
			if (errorStr != null) {
				latestErrorCode = LGAnPushReceiverConstants.ERROR_CODE_INVALID_PARAMETER;
				latestErrorDesc = response.toString();
				return null;
			} else {
				return response.toString();	
			}
		}
				
	}		
	
	
	/**
	 * Returns the value of argName as a string, or null when the text is not a JSON object or
	 * lacks the key, because getString throws JSONException in both cases and the exception is
	 * only logged. Example: {"error":"bad"} with "error" gives "bad"; {"id":1} gives null.
	 */
	public static String parsingJsonTypedResponse(String jsonStringData, String argName) {
		String combination_id = null;
		
		try {
			JSONObject jObject = new JSONObject(jsonStringData);
			combination_id = jObject.getString(argName);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return combination_id;
	}		
	
	
	/**
	 * Valid only until the next request method runs, since each one resets it on entry.
	 */
	public static int getLatestNetErrorCode() {
		return latestErrorCode;
	}
	
	
	public static String getLatestNetErrorDesc() {
		return latestErrorDesc;
	}
	
}
