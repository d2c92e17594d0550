package com.midato.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.midato.android.bluebooth.BluetoothLeService;

/**
 * Forwards the sender of each incoming SMS to the connected BLE device unless the "sms" alert
 * setting is off.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver{
	   @Override
	   public void onReceive(Context context, Intent intent) {
	   SmsMessage[] msgs = null;    
	   if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {     
	    //---get the SMS message passed in---
	    Bundle bundle = intent.getExtras();    
	    if (bundle != null)     {     
	     //---retrieve the SMS message received---
	     Object[] pdus = (Object[]) bundle.get("pdus");     
	     msgs = new SmsMessage[pdus.length];          
	     // All PDUs of one broadcast are parts of one message, so only the first is read and its
	     // sender is sent once.
	     for (int i=0; i<msgs.length; i++){       
	      msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);      
	      String PhoneNumber = msgs[i].getDisplayOriginatingAddress();
	      if (PhoneNumber==null){
	    	  PhoneNumber = "Unknown ID";
	      } else {
	    	  PhoneNumber = DemoApplication.Adressbook.getContactName(PhoneNumber);
	      }
	      SharedPreferences oSharedPreferences=context.getSharedPreferences("alert", Context.MODE_PRIVATE);
	      // Defaults to true, so forwarding is on until the setting is saved as false.
	      boolean smscheck=oSharedPreferences.getBoolean("sms", true);
	      if (smscheck==true){
	    	  final String sender = PhoneNumber;
	    	  // SendSMS waits 2 s between its writes, so it runs off the main thread, one send at a
	    	  // time so each command stays next to its data.
	    	  new Thread() {
	    		  public void run() {
	    			  synchronized (SMSBroadcastReceiver.class) {
	    				  SendSMS(sender);
	    			  }
	    		  }
	    	  }.start();
	      }
	      break;
	     }     
	    }                
	   }       
	  }
	   
	   void SendSMS(String PhoneNumber){
		   
		   BluetoothLeService mBluetoothLeService =DemoApplication.context.getmBluetoothLeService();
			// Nothing is sent when no BLE service is available.
			if(mBluetoothLeService!=null){
				
				
				//Cmd
				mBluetoothLeService.WriteAppendixB(0x3D);
				
				try {
					// Keeps a 2 s gap between the command write and the data frame.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				char[] strChar = PhoneNumber.toCharArray();
				
				// Frame is two header bytes, then one byte per character: "12345" gives 7 bytes,
				// 0x0d, 7, then the five digit codes.
				byte[] num = new byte[strChar.length + 2];
				num[0] = 0x0d;
				num[1] = (byte) (strChar.length + 2);
				for (int i = 0; i < strChar.length; i++) {
					
					// Keeps only the low 8 bits of each char, and the length byte above wraps past
					// 255.
					num[i + 2] = (byte) strChar[i];
					
				}
				
				mBluetoothLeService.Ble_Send_Data(num);
			}
	   }
}
