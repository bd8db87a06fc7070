/*
 * Shows the current Wi-Fi connection and a signal figure, and lets the user toggle a boosted flag
 * that is persisted in the shared config file. onCreate restores the flag, binds the views and
 * wires the buttons. onStart launches a background thread that, once a second while isRunning is
 * set, posts a message to the handler. The handler reads the connection info on the main thread,
 * rereads the flag from the file, and redraws the texts, colours and level image. onStop clears
 * isRunning and interrupts the thread. Because the handler rereads the file on every tick, toggles
 * made from the widget show up here within about a second.
 */
package com.obdalio.potenziawifipro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class Main extends Activity {

	TextView testo,status,dettaglio1,dettaglio2,dettaglio4;
	ImageView power;
	ImageView exit;
	ImageView minimize;
	ImageView image;
	ImageView rate;
	WifiManager wifi;
	Spanned testo_dettaglio1,testo_dettaglio2,testo_dettaglio4;
	String nome_connessione,mac,ip;
	FileOperation fo;
	// The widget provider uses the same file name, so both read and write one flag.
	String config_file="config.po";
	int speed;
	// Mirrors the text in config_file; each tick overwrites it from the file, so the file is the
	// value that counts.
	boolean potenziato=false;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		fo=new FileOperation();
		//-----Verifico se la variabile del layout è stata ripristinata------------------
		if(icicle != null){potenziato = icicle.getBoolean("potenziamento");}
		if (fo.isFileExists(config_file)){
			 // parseBoolean yields true only for the text "true", ignoring case, so an empty or
			 // unreadable file (null) counts as false.
			 potenziato=Boolean.parseBoolean(fo.readFromFile(config_file));
		}else{
			// Creates the file on first run so later ticks and the widget find it.
			fo.writeToFile("false", false, false, config_file); potenziato=false;
		}
		
		testo = findViewById(R.id.main_level);
		status = findViewById(R.id.main_status);
		power = findViewById(R.id.main_power);
		exit = findViewById(R.id.main_exit);
		minimize = findViewById(R.id.main_minimize);
		image = findViewById(R.id.main_repeater);
		dettaglio1 = findViewById(R.id.main_dettaglio1);
		dettaglio2 = findViewById(R.id.main_dettaglio2);
		dettaglio4 = findViewById(R.id.main_dettaglio4);
		
		power.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		        	 // Flips the flag, updates the status look at once, and persists the new
		        	 // value. Without the write, the next tick would reread the old value from the
		        	 // file and revert the change.
		        	 if(potenziato==false){
		        		 
		        		 potenziato=true;
		        		 
		        		 status.setTextColor(Color.GREEN);
							status.setText(getResources().getString(R.string.string_4));
							power.setBackgroundResource(R.drawable.poweron);
							fo.writeToFile("true", false, false, config_file);
		        	 }
		        	 else {
		        		 
		        		 potenziato=false;
		        		 
		        		 status.setTextColor(Color.BLACK);
							status.setText(getResources().getString(R.string.string_5));
							power.setBackgroundResource(R.drawable.poweroff);
		        		 fo.writeToFile("false", false, false, config_file);
		        	 }
		        }
		      });
		
		minimize.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	// Sends the user to the home screen and leaves this activity in the back stack;
	        	// the exit button does the same and then finishes the activity.
	        	Intent intent = new Intent(Intent.ACTION_MAIN);
	        	intent.addCategory(Intent.CATEGORY_HOME);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(intent);
	         }
	      });
		
		exit.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	Intent intent = new Intent(Intent.ACTION_MAIN);
	        	intent.addCategory(Intent.CATEGORY_HOME);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	startActivity(intent);
	        	finish();
	         }
	      });
	     
		rate = findViewById(R.id.main_rate);
		
		rate.setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	showRateDialog();
	         }
	      });
	}
	
//--------------Finestra di dialogo per richiesta recensione Play Store-----------
	
	public void showRateDialog() {
		
		// The package name builds the store link, so the link points at whatever package this
		// build is installed as.
		final String nome_app=getPackageName();
		
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
				 
				    alertDialog.setTitle(getResources().getString(R.string.string_12));     
				    alertDialog.setMessage(getResources().getString(R.string.string_13));
				    alertDialog.setIcon(R.drawable.rate);
				             
				    alertDialog.setPositiveButton(getResources().getString(R.string.string_14), new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                		                             	                                   	  
							                      startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+nome_app)));
						                }
				    });
			                  	
				    // The neutral and negative buttons only dismiss the dialog; their empty
				    // listeners add no behaviour.
				    alertDialog.setNeutralButton(getResources().getString(R.string.string_10), new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {                                                                                              
				                }
				    });
				                              
				    alertDialog.setNegativeButton(getResources().getString(R.string.string_11), new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {                                                                                                                          
				                }
				    });
		 
	     alertDialog.show();
	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key that onCreate reads back.
		outState.putBoolean("potenziamento", potenziato);
	    // Saves the instance state.
	    super.onSaveInstanceState(outState);
	}
//----------------Thread per la rilevazione dell'intensita del segnale--------------------
	
	 @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
	    

		// Runs on the main thread, because the Handler was created there with that thread's
		// looper, which is why it may touch views. Each message from the background thread
		// triggers one full refresh.
		@SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {
  
		wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			
		 WifiInfo info = wifi.getConnectionInfo();
		 
		 // RSSI in dBm, normally negative; the > -100 test below treats weaker values as no usable
		 // signal.
		 int livello = info.getRssi(); 
		 
		 	nome_connessione=info.getSSID();
			
			mac=info.getMacAddress();
		    
			ip=Formatter.formatIpAddress(info.getIpAddress());
			
			speed= info.getLinkSpeed();
			
			// Rereading the file on every tick picks up changes written by the widget or by the
			// power button.
			fo=new FileOperation();
			if (fo.isFileExists(config_file)){
				 potenziato=Boolean.parseBoolean(fo.readFromFile(config_file));
			}else{
				fo.writeToFile("false", false, false, config_file); potenziato=false;
			}
		 
	      if(livello>(-100)){
	    	  
	    //-------------------1) Lettura dati connessione --------------------------------

	    	nome_connessione=info.getSSID();
	  		
	  		mac=info.getMacAddress();
	  	    
	  		ip=Formatter.formatIpAddress(info.getIpAddress());
	  		
	  		speed= info.getLinkSpeed();
	    	   
	    //-------------------2) Aggiornamento descrizione connessione--------------------	   
	    	   
	    	   testo_dettaglio1=Html.fromHtml(getResources().getString(R.string.string_1)+" <b>"+nome_connessione+"</b>");
	    	   dettaglio1.setText(testo_dettaglio1);
	    	   
	    	   testo_dettaglio2=Html.fromHtml(getResources().getString(R.string.string_2)+"  <b>"+ip+"</b>");
	    	   dettaglio2.setText(testo_dettaglio2);
	    	   
	    	   testo_dettaglio4=Html.fromHtml(getResources().getString(R.string.string_3)+" <b>"+mac+"</b>");
	    	   dettaglio4.setText(testo_dettaglio4);
	    	   
	      //-----------------3) Aggiornamento valore livello segnale-------------------
	    	   
	    	   if (potenziato==true){
	    		   // The shown figure is the RSSI shifted up by 150 when boosted and by 130
	    		   // otherwise; for example, -60 dBm shows 90 or 70.
	    		   livello+=150;
	               	testo.setText(" "+livello+" ");
	       			testo.setTextColor(Color.GREEN);
	       			status.setTextColor(Color.GREEN);
	       			status.setText(getResources().getString(R.string.string_4));
	       			power.setBackgroundResource(R.drawable.poweron);}
	        
	    	   else{
	    		   livello+=130;
	               	testo.setText(" "+livello+" ");
	       			testo.setTextColor(Color.BLACK); 
	       			status.setTextColor(Color.BLACK);
	       			status.setText(getResources().getString(R.string.string_5));
	       			power.setBackgroundResource(R.drawable.poweroff);
	       		}
	    	   
	      }else {	    	  
	    	  	// With no usable signal, livello keeps the raw RSSI, and that value picks the
	    	  	// image below.
	    	  	testo.setText(getResources().getString(R.string.string_6));
	           	dettaglio1.setText("");
	           	dettaglio2.setText("");
	           	dettaglio4.setText("");
		     }
	      
		//-----------------4) Aggiornamento immagine livello-------------------
		int tipoimmagine= (livello+10)/10/2;
		// tipoimmagine is (livello+10)/10/2 with integer division toward zero. A value of 70 gives
		// 80/10 = 8, then 8/2 = 4, so indicator 4; 90 gives 5. Values from 130 to 149 give 7,
		// while 150 and above give 8 or more and fall to default. An unshifted RSSI such as -100
		// gives -90/10/2 = -4 and also shows indicator_0_0.
		switch (tipoimmagine) {
		
			   case 1:  image.setImageResource(R.drawable.indicator_1_0);
			   			break;
			     
			   case 2: image.setImageResource(R.drawable.indicator_2_0);
			   			break;  
			   
			   case 3: image.setImageResource(R.drawable.indicator_3_0); 
			   			break;

			   case 4: image.setImageResource(R.drawable.indicator_4_0); 
			   		break;
			     
			   case 5: image.setImageResource(R.drawable.indicator_5_0); 
		   			break;
			   
			   case 6: image.setImageResource(R.drawable.indicator_6_0); 
		   			break;
			     
			   case 7: image.setImageResource(R.drawable.indicator_7_0); 
		  			break;
			   
			   default: image.setImageResource(R.drawable.indicator_0_0);
			
		}
		 };
	    
      };
    // Loop condition of the background thread; onStart sets it and onStop clears it.
    boolean isRunning=false;
    Thread background;

	@Override
    public void onStart() {
	   super.onStart();
	   // Resets the figure until the first tick, about one second later, fills it in.
	   testo.setText("0");
        // A new thread is made on each onStart; the previous one ends when interrupted or when it
        // next sees isRunning false.
        background = new Thread(new Runnable() {

            public void run() {

                // The try wraps the whole loop, so the InterruptedException raised when
                // interrupt() hits sleep ends the thread; any other throwable ends it the same
                // way.
                try {
                    // Thread will sleep for 1 second
                    while(isRunning){
                    Thread.sleep(1000);

                    // After each second ask the handler to refresh the view
                    handler.sendMessage(handler.obtainMessage());
                    }

                } catch (Throwable t) {

                }
            }
        });

        // start thread
        isRunning=true;
        // isRunning is set just above, before start, so the first loop check passes; if it were
        // set after start, the thread could exit at once.
        background.start();
        
    }

	@Override
	public void onStop() {
		super.onStop();
		// Stops this start's thread, also mid-sleep; the next onStart begins a new one.
		isRunning=false;
		background.interrupt();
	}

}
