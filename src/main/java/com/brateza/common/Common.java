/*
 * Static helpers shared across screens. They hold the user's name and id in process-wide fields
 * that start as null, fetch a URL's text with a blocking read, and check the network with only a
 * Context.
 */
package com.brateza.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Common {
	
	public static String userName;
	public static String userId;
	
	/**
	 * Blocks the calling thread until the whole response body has been read.
	 */
	public static String getJsonResponse(String url){
		// On a bad URL or an I/O error the exception is only printed, and whatever was read so far
		// is returned. An empty string can therefore mean failure.
		String response = "";
		try {
			URL mUrl = new URL(url);
			URLConnection connection = mUrl.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				// Line breaks are dropped, so the lines "ab" and "cd" come back as "abcd".
				response +=line;
			}
			reader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public static boolean checkNetworkRechability(Context context) 
	{	
		Boolean bNetwork = false ;        	
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);        
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		int netType, netSubType;
		
		// Uses the same rule as BaseActivity: the result is true only once a connected Wi-Fi
		// network, or a connected mobile network with a known subtype, is found.
		for (NetworkInfo netInfo : networkInfo) 
		{
			netType = netInfo.getType();  
			netSubType = netInfo.getSubtype();        		 
			if (netType == ConnectivityManager.TYPE_WIFI ) 
			{        			 
				bNetwork = netInfo.isConnected();        			 
				if(bNetwork)
				break;        		          		     
			} else if (netType == ConnectivityManager.TYPE_MOBILE && netSubType != TelephonyManager.NETWORK_TYPE_UNKNOWN	) 
			{        		
				bNetwork = netInfo.isConnected();         			 
				if(bNetwork)
				break;        			 
			} else 
			{        			
				bNetwork = false;        			  
			}        	
		}
		return bNetwork;  
	}
}
