/*
 * Base activity that gives its subclasses a shared options menu and network helpers. Each handled
 * menu choice starts another screen and then finishes the current one. The finder choice first
 * checks that external storage is mounted; otherwise it shows a dialog whose button leads to the
 * home page. checkNetworkRechability and doNetworkAlert work as a pair: a subclass checks for a
 * connection and, when there is none, shows the alert, which also sends the user to the home page.
 */
package com.brateza.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.login.HomePage;
import com.brateza.login.Login;

import java.util.List;

public class BaseActivity  extends Activity {

	public List<String> item = null;
	LayoutInflater inflator;
	public TextView myPath;
	public List<String> path = null;
	public String root;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.layout.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every handled item starts its target and calls finish. Each path, handled or not, then
		// returns the superclass result.
		switch (item.getItemId()) {
		case R.id.menu_home:
			startActivity(new Intent(this, Login.class));
			finish();
			break;

		case R.id.menu_finder:

			// Only MEDIA_MOUNTED counts as present, so a card that is read-only or removed takes
			// the dialog branch.
			Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 

			if(isSDPresent)
			{
				startActivity(new Intent(BaseActivity.this, Finder.class));
				finish();
			}

			else {
				// The current activity is not finished here. It stays open until the user presses
				// Ok, which then opens the home page.
				final AlertDialog.Builder alertbox = new AlertDialog.Builder(BaseActivity.this);
				alertbox.setTitle("Launch Failed");
				alertbox.setMessage("No Memory-Card Found on device !");
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(BaseActivity.this, HomePage.class));
						finish();
					}
				});
				alertbox.show();
			}

			break;
		case R.id.menu_contact:
			startActivity(new Intent(BaseActivity.this, SendEmail.class));
			finish();

			break;
		case R.id.menu_fb:
			startActivity(new Intent(BaseActivity.this, Facebook.class));
			finish();

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean checkNetworkRechability() 
	{	
		Boolean bNetwork = false ;        	
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);        
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		int netType, netSubType;

		// The result is true only when the loop breaks on a connected Wi-Fi network or on a
		// connected mobile network with a known subtype. A false value never stops the loop. For
		// example, [mobile connected with unknown subtype, Wi-Fi connected] skips the first entry
		// and returns true on the second. An empty array gives false.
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
				// Other network types, and mobile networks with an unknown subtype, count as not
				// connected even when they are connected.
				bNetwork = false;        			  
			}        	
		}
		return bNetwork;  
	}

	public void doNetworkAlert(){

		// Pressing Ok leaves this screen for the home page, whatever screen raised the alert.
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(BaseActivity.this);
		alertbox.setTitle("Warning");
		alertbox.setMessage("Network not available !");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {					
				startActivity(new Intent(BaseActivity.this, HomePage.class));
				finish();
			}
		});
		alertbox.show();
	}
}
