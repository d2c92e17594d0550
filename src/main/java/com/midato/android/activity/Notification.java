/*
 * An accessibility service that listens for notification-state changes. For every event not from
 * one named package, it sends a broadcast "action_notification" carrying the source package and
 * the event text, delivered only within this app.
 */
package com.midato.android.activity;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

public class Notification extends AccessibilityService {

    public static final String TAG = "volumeMaster";

    public static final int notification_evt = 100;

	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		  // Events from this one package are dropped; all others are forwarded.
		  String Package_Name="com.example.watch_test";
		  if (!Package_Name.equals(event.getPackageName())) {
	            Intent intent = new Intent("action_notification");
	            Bundle mBundle= new Bundle();
	            mBundle.putString("PackageName", event.getPackageName().toString());                
	            // getText returns a list, so this extra holds the list's string form, such as
	            // "[New message]".
	            mBundle.putString("Text", event.getText().toString());
	            intent.putExtras(mBundle);
	            // setPackage limits delivery to receivers inside this app.
	            intent.setPackage(getPackageName());
	            sendBroadcast(intent);        
	        }  

		         
	}

	@Override
    public void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED ;
        // Events of the same type are delivered at most once per 100 ms.
        info.notificationTimeout = notification_evt; 
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        setServiceInfo(info);
    }

	@Override
	public void onInterrupt() {
	}

}
