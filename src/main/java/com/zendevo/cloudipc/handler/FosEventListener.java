/*
 * Gives one no-op hook per camera event id, the number in each method's name; a screen subclasses
 * it and overrides the ids it reads. The class is abstract but has no abstract method, so it
 * cannot be created directly. An anonymous subclass, though, need override nothing.
 */
package com.zendevo.cloudipc.handler;

import com.daltavia.sdk.FosEvet_Data;

/**
 * 描述:摄像机事件监听 (camera push events, polled with FosSdkJNI.GetEvent by EventMessageService
 * and handed on by MessageHandler, what = FosEvet_Data.id). Each method has an empty body, so a
 * screen overrides only the events it reads.
 */
public abstract class FosEventListener {

	/**
	 * Ids 0 to 16 form one unbroken run; each hook receives the event's FosEvet_Data.
	 */
	public void onEvent0(FosEvet_Data data) {
	}

	public void onEvent1(FosEvet_Data data) {
	}

	public void onEvent2(FosEvet_Data data) {
	}

	public void onEvent3(FosEvet_Data data) {
	}

	public void onEvent4(FosEvet_Data data) {
	}

	public void onEvent5(FosEvet_Data data) {
	}

	public void onEvent6(FosEvet_Data data) {
	}

	public void onEvent7(FosEvet_Data data) {
	}

	public void onEvent8(FosEvet_Data data) {
	}

	public void onEvent9(FosEvet_Data data) {
	}

	public void onEvent10(FosEvet_Data data) {
	}

	public void onEvent11(FosEvet_Data data) {
	}

	public void onEvent12(FosEvet_Data data) {
	}

	public void onEvent13(FosEvet_Data data) {
	}

	public void onEvent14(FosEvet_Data data) {
	}

	public void onEvent15(FosEvet_Data data) {
	}

	public void onEvent16(FosEvet_Data data) {
	}

	/**
	 * Ids from here on come in runs, 256 to 260 and 512 to 517, and singly at 769, 779, 781 and
	 * 782. An id without a method, such as 17 or 261, has no hook in this class.
	 */
	public void onEvent256(FosEvet_Data data) {
	}

	public void onEvent257(FosEvet_Data data) {
	}

	public void onEvent258(FosEvet_Data data) {
	}

	public void onEvent259(FosEvet_Data data) {
	}

	public void onEvent260(FosEvet_Data data) {
	}

	public void onEvent512(FosEvet_Data data) {
	}

	public void onEvent513(FosEvet_Data data) {
	}

	public void onEvent514(FosEvet_Data data) {
	}

	public void onEvent515(FosEvet_Data data) {
	}

	public void onEvent516(FosEvet_Data data) {
	}

	public void onEvent517(FosEvet_Data data) {
	}

	public void onEvent769(FosEvet_Data data) {
	}

	public void onEvent779(FosEvet_Data data) {
	}

	public void onEvent781(FosEvet_Data data) {
	}

	public void onEvent782(FosEvet_Data data) {
	}
}
