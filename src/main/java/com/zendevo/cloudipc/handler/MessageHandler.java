/*
 * Turns messages on the thread this Handler is bound to into calls on the FosEventListener passed
 * to the constructor. Each message's what value picks one onEvent method, and its obj, cast to
 * FosEvet_Data, is passed to that method.
 */
package com.zendevo.cloudipc.handler;

import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosEvet_Data;

public class MessageHandler extends Handler{

	// 事件监听器
	private FosEventListener listener;

	/**
	 * The listener must not be null, because handleMessage calls it without a check for every what
	 * value that has a case.
	 */
	public MessageHandler(FosEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
			
		// The cast runs before the switch, so a message whose obj is not a FosEvet_Data throws
		// ClassCastException even when its what value has no case; a null obj passes through as
		// null data.
		FosEvet_Data data = (FosEvet_Data) msg.obj;
		// Each case calls the method whose number matches what, so 512 calls onEvent512. Values
		// with no case, such as 17 or 261, reach no listener method, and the message passes
		// straight on to super.
		switch (msg.what) {
		case 0:
			listener.onEvent0(data);
			break;
			
		case 1:
			listener.onEvent1(data);
			break;
			
		case 2:
			listener.onEvent2(data);
			break;
			
		case 3:
			listener.onEvent3(data);
			break;
			
		case 4:
			listener.onEvent4(data);
			break;
			
		case 5:
			listener.onEvent5(data);
			break;
			
		case 6:
			listener.onEvent6(data);
			break;
			
		case 7:
			listener.onEvent7(data);
			break;
			
		case 8:
			listener.onEvent8(data);
			break;
			
		case 9:
			listener.onEvent9(data);
			break;
			
		case 10:
			listener.onEvent10(data);
			break;
		case 11:
			listener.onEvent11(data);
			break;
			
		case 12:
			listener.onEvent12(data);
			break;
			
		case 13:
			listener.onEvent13(data);
			break;
			
		case 14:
			listener.onEvent14(data);
			break;
			
		case 15:
			listener.onEvent15(data);
			break;
			
		case 16:
			listener.onEvent16(data);
			break;
			
		case 256:
			listener.onEvent256(data);
			break;
			
		case 257:
			listener.onEvent257(data);
			break;
			
		case 258:
			listener.onEvent258(data);
			break;
			
		case 259:
			listener.onEvent259(data);
			break;
			
		case 260:
			listener.onEvent260(data);
		    break;		
		case 517:
			listener.onEvent517(data);
		    break;	
		case 516:
			listener.onEvent516(data);
		    break;	
		case 781:
			listener.onEvent781(data);
		    break;
		case 782:
			listener.onEvent782(data);
		    break;
		case 779:
			listener.onEvent779(data);
		    break;
		case 769:
			listener.onEvent769(data);
		    break;
		case 512:
			listener.onEvent512(data);
		    break;
		case 513:
			listener.onEvent513(data);
		    break;
		case 514:
			listener.onEvent514(data);
		    break;
		case 515:
			listener.onEvent515(data);
		    break;
		}
		// The base Handler.handleMessage has an empty body, so this call adds nothing today; it
		// runs after the listener call for every message.
		super.handleMessage(msg);
	}
	
}
