/*
 * Shows the MBA sub-menu. The self and govt buttons open MBA_self and MBA_govt, getHelp opens
 * SendEmail, and twit opens a web link in whatever app handles ACTION_VIEW. Back returns to
 * Colleges.
 */
package com.brateza.colleges;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.SendEmail;

public class MBA extends BaseActivity implements View.OnClickListener{
	
	private ImageButton mba_govt;
	private ImageButton  mba_self;
	private ImageButton getHelp;
	private ImageButton  twit;
	
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.mba);
          
          mba_govt=(ImageButton) this.findViewById(R.id.mba_govt);
          mba_govt.setOnClickListener(this);
          mba_self=(ImageButton) this.findViewById(R.id.mba_self);
          mba_self.setOnClickListener(this);
          getHelp = (ImageButton) this.findViewById(R.id.gethelp);
          getHelp.setOnClickListener(this);
          twit = (ImageButton) this.findViewById(R.id.twit);
          twit.setOnClickListener(this);
      }
      

		/**
		 * The navigation branches finish this activity, but the twit branch does not, so this
		 * screen stays in the back stack under the app that opens the link.
		 */
		public void onClick(View v) {
			 if(v == mba_self) {
	               Intent it = new Intent(MBA.this, MBA_self.class);  
	               startActivity(it);  
	                finish();  
	         }
			 else if(v == mba_govt) {   //Implement Button for Govt Category  
	               Intent it = new Intent(MBA.this, MBA_govt.class);  
	               startActivity(it);  
	                finish();  
	         }
			 
			 else if(v == getHelp) {    
					Intent it = new Intent(this,SendEmail.class);
					startActivity(it);
					finish();
			 }
			 else if(v == twit) {

                  Uri url = Uri.parse("https://m.twitter.com/example");
             	    Intent intent = new Intent(Intent.ACTION_VIEW,url);
             	    // startActivity throws when no installed app can handle the link. That
             	    // exception is caught and ignored, so the tap then does nothing.
             	    try{
                         startActivity(intent);
                    }
                    catch(Exception e){
                    	
                    }
		    }
		}
		
		
		//This Method Is Used To Go To Previous One Step Back
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		      // On the first Back press it starts Colleges, finishes this screen and consumes the
		      // event; repeats from a held key go to the default handler.
		      if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
		    	  
		    	startActivity(new Intent(MBA.this,Colleges.class));
		        finish();
		    	return true;
		       }
		     else
		    	 return super.onKeyDown(keyCode,event);
		   }
		
}
