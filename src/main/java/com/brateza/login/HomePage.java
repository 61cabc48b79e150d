/*
 * Main menu screen with five image buttons: syllabus, news, colleges, papers and the contact form.
 * The activity is itself the click listener and tells the buttons apart by comparing the clicked
 * view with the stored fields. Each choice starts its screen and finishes this one, and the back
 * key returns to the login screen.
 */
package com.brateza.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.colleges.Colleges;
import com.brateza.common.BaseActivity;
import com.brateza.common.SendEmail;
import com.brateza.news.ViewNews;
import com.brateza.papers.Papers;
import com.brateza.syllabus.Syllabus;

public class HomePage extends BaseActivity implements View.OnClickListener{

	private ImageButton getHelp;
	private ImageButton syllabus;
	private ImageButton news;
	private ImageButton colleges;
	private ImageButton papers;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage); 
		
		// Each id must exist in the homepage layout. A missing id gives null, and
		// setOnClickListener then throws.
		syllabus = (ImageButton)findViewById(R.id.syllabus);
		syllabus.setOnClickListener(this);
	
		news = (ImageButton)findViewById(R.id.news);
		news.setOnClickListener(this);
		
		colleges = (ImageButton)findViewById(R.id.colleges);
		colleges.setOnClickListener(this);
			
		papers = (ImageButton)findViewById(R.id.papers);
		papers.setOnClickListener(this);
		
		getHelp = (ImageButton)findViewById(R.id.gethelp);
		getHelp.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) 
	{
		
		// Comparing by reference works because each field holds the exact view registered in
		// onCreate. A click from any other view does nothing.
		if(v==syllabus)
		{
			Intent it = new Intent(this, Syllabus.class);  
			startActivity(it);
			finish();
		}	
		
		 else if ( v==news)
		{
			Intent it = new Intent(this, ViewNews.class);  
			startActivity(it);
			finish();		 
		}
		
		 else if ( v==colleges)
		{
			Intent it = new Intent(this, Colleges.class);  
			startActivity(it);
			finish();	
		 }
		 
		 else if ( v==papers)
		 {
			 Intent it = new Intent(this, Papers.class);  
			 startActivity(it);
			 finish();	
		 }
		else if(v==getHelp){	
			startActivity(new Intent (this, SendEmail.class));
			finish();
		}
		
	}
	
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // getRepeatCount() == 0 reacts only to the first event of a held key, so holding back does
        // not start Login several times.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
	         startActivity(new Intent(this, Login.class));
	    	 finish();	
		     return true;
	     
        }      	   
        return super.onKeyDown(keyCode, event);
    }

}
