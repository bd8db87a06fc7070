/*
 * Drives a home-screen widget that shows a power icon and a signal image, and toggles the same
 * flag file as the activity. onReceive records whether the broadcast came from a tap, then the
 * base class dispatches to onUpdate. onUpdate flips or rewrites the flag, installs a tap
 * PendingIntent that resends an update broadcast to this provider, and starts one shared Timer.
 * Every two seconds the timer task rereads the flag and the Wi-Fi RSSI, builds fresh views and
 * pushes them to all widgets. onDisabled cancels the timer when the last widget is removed.
 */
package com.obdalio.potenziawifipro;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class WidgetProvider extends AppWidgetProvider {

       /**
        * Static, so one timer survives across provider objects; the system makes a new provider
        * instance per broadcast, so instance fields start fresh each time.
        */
       static Timer timer; 
       WifiManager  wifi;
       static String config_file="config.po";
	   RemoteViews remoteViews;
	   FileOperation fo;
	   boolean potenziato=false;
	   AppWidgetManager appWidgetManager;
	   ComponentName thisWidget;
	   boolean premuto=false;
	   /**
	    * Set in onUpdate before the timer task is created. The task belongs to that same provider
	    * instance and reuses this intent on every run.
	    */
	   PendingIntent pendingIntent;
	   
	   @Override
	   public void onReceive(Context context, Intent intent) {
		   // Only the widget's own tap carries this extra; the system's update broadcasts do not.
		   premuto=intent.getBooleanExtra("premuto", false);
		   // Must follow the line above, since super dispatches to onUpdate, which reads premuto.
		   super.onReceive(context, intent);
	   }
         
           @Override
           public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        	   
        	     ComponentName thisWidget = new ComponentName(context,WidgetProvider.class);
        	   
                 // Every widget of this provider is updated, not only the ids passed in.
                 int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
                       
                         //--------------- Creo riferimenti al layout widget-----------------------------------------
                         RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_layout);
                         
                         //---------------Inverto lo stato salvato e modifico il bottone ----------------------------
                         
                         fo=new FileOperation();
                         // A tap flips the stored value; any other update broadcast writes it back
                         // unchanged and shows it. A missing file is created as "false" without
                         // flipping, and the icon is left unchanged.
                         if (fo.isFileExists(config_file)){
	           			 // spegni is true when the stored value equals premuto. On a tap, stored
	           			 // true becomes false and false becomes true. Without a tap, false stays
	           			 // false and true stays true.
	           			 boolean spegni=Boolean.parseBoolean(fo.readFromFile(config_file))==premuto;
	           			 if (spegni) {
	           				 fo.writeToFile("false", false, false, config_file);
	           				 potenziato=false;
	           				remoteViews.setImageViewResource(R.id.widget_interruttore, R.drawable.poweroff);
	           			 }else {
	           				fo.writeToFile("true", false, false, config_file);
	           				potenziato=true;
	           				remoteViews.setImageViewResource(R.id.widget_interruttore, R.drawable.poweron);
	           			 }	           				
	                   } else {
	                	   fo.writeToFile("false", false, false, config_file);
	                	   potenziato=false;
	                   }
                         
                         //--------------- Registro un onClickListener------------------------------------------------
                         
                         Intent intent = new Intent(context, WidgetProvider.class);
                         
                         // A tap sends the update broadcast back to this provider, marked so that
                         // onUpdate acts as the toggle.
                         intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                         intent.putExtra("premuto", true);
                         
                         intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                         
                         // Request code 0 with FLAG_UPDATE_CURRENT means each onUpdate refreshes
                         // the extras of one shared PendingIntent instead of creating another.
                         pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                         
                         remoteViews.setOnClickPendingIntent(R.id.widget_interruttore, pendingIntent);
                         
                         // The same views object goes to every widget, so all instances show one
                         // state.
                         for (int widgetId : allWidgetIds) appWidgetManager.updateAppWidget(widgetId, remoteViews);
                 // Only the first onUpdate in the process creates the timer, so its task stays
                 // bound to the provider instance that made it.
                 if (timer == null) 
 		         {
 		     	    timer = new Timer();
 		     	    
 		     	    MyTime myTime = new MyTime(context, appWidgetManager);
 		     	   
 		           // First run after 1 ms, then every 2000 ms at a fixed rate.
 		           timer.scheduleAtFixedRate(myTime, 1, 2000);
 		           
 		     	 }
                 
                           
         }
         
         @Override
         public void onDisabled(Context context) {
        	 // The last widget is gone, so nothing is left to redraw.
        	 if (timer != null) { timer.cancel(); timer = null; }
         }
         
         /**
          * Timer task that repaints all widgets from the flag file and the current RSSI. It runs
          * on the Timer's own thread and keeps its state in the outer provider's fields.
          */
         private class MyTime extends TimerTask 
 	    {
 		   
 	    	AppWidgetManager appWidgetManager;
 		   
 		   public MyTime(Context context, AppWidgetManager appWidgetManager)
 		   {
 			  // Sets the outer fields wifi and thisWidget that run depends on.
 			  wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
 			  this.appWidgetManager = appWidgetManager;         
 			  thisWidget = new ComponentName(context,WidgetProvider.class);
 		   }
 		   
 		  
 		   public void run()
 		   {
 			  try
 			  {
 				fo=new FileOperation();
           		
 				// Rereading the file on each run lets taps and the activity's button show up
 				// within two seconds.
 				if (fo.isFileExists(config_file)){
           			 potenziato=Boolean.parseBoolean(fo.readFromFile(config_file));
           		}else{
           			fo.writeToFile("false", false, false, config_file); potenziato=false;
           		}
 				
 				// New views each run, so the pushed actions do not pile up, and with the tap, as
 				// these views replace the ones onUpdate stored.
 				remoteViews = new RemoteViews(thisWidget.getPackageName(),R.layout.widget_layout);
 				remoteViews.setOnClickPendingIntent(R.id.widget_interruttore, pendingIntent);
 				WifiInfo info = wifi.getConnectionInfo(); 				 
 				 
 			  	// With signal, the RSSI is shifted by 150 or 130 as in the activity, and the power
 			  	// icon is set. Otherwise the icon stays as the layout defines it, and the raw RSSI
 			  	// picks the image.
 			  	int livello = info.getRssi(); 
 			  	
 			  	 //metodo per impostare l'icona del potenziamento// 
            	if(livello>(-100)){
            		if(potenziato==true){
            			livello+=150;
            			remoteViews.setImageViewResource(R.id.widget_interruttore, R.drawable.poweron);
            			}
            		else{
            			livello+=130;
            			remoteViews.setImageViewResource(R.id.widget_interruttore, R.drawable.poweroff);
            			}
            	}
 				
            	//metodo per individuare il livello segnale.//
            	int tipoimmagine= (livello+10)/10/2;
            	// Same mapping as the activity: a shifted 70 gives (80/10)/2 = 4, and values from
            	// 130 to 149 give 7. Values of 150 or more, and any raw RSSI at or below -100,
            	// fall to indicator_0_0.
            	switch (tipoimmagine) {
            	
            	   case 1:  remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_1_0);
            		   		break;
            	   case 2: 	remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_2_0);
            		   		break;  
            	   case 3:  remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_3_0); 
            		   		break;
            	   case 4: 	remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_4_0); 
 		     			 	break;
 		     	   case 5:  remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_5_0); 
 		     	   			break;
 		     	   case 6: 	remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_6_0); 
 		     			 	break;
 		     	   case 7:  remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_7_0); 
 		     	   			break;
 		     	   default: remoteViews.setImageViewResource(R.id.widget_repeater, R.drawable.indicator_0_0);
            	}
                
                // Pushes the views to every widget of this provider through the ComponentName.
                // Exceptions anywhere in the run are swallowed, so the Timer thread survives and
                // the next run still happens.
                this.appWidgetManager.updateAppWidget(thisWidget, remoteViews); 
 			  
 			  }catch(Exception e){ 
 			  }
 		   }
 		    }
}
