/*
 * Opens the message screen whenever a broadcast carrying the message-info action arrives;
 * broadcasts with any other action are only logged.
 */
package com.dravador.ymcity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.view.MessageActivity;

import org.apache.log4j.Logger;

public class MessageReceiver extends BroadcastReceiver {

	private static Logger logger=Logger.getLogger(MessageReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		logger.debug("onReceive..."+action);
		if(Constants.MESSAGE_INFO_ACTION.equals(action)){
			Intent in=new Intent(context, MessageActivity.class);
			// A receiver's context is not an Activity, so starting an Activity from it needs
			// FLAG_ACTIVITY_NEW_TASK or the launch fails.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
	}

}
