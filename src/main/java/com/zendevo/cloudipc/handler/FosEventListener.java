package com.zendevo.cloudipc.handler;

import com.daltavia.sdk.FosEvet_Data;

/**
 * 描述:摄像机事件监听 (camera push events, polled with FosSdkJNI.GetEvent by EventMessageService
 * and handed on by MessageHandler, what = FosEvet_Data.id). Each method has an empty body, so a
 * screen overrides only the events it reads.
 *
 * Event table. The payload is the text in FosEvet_Data.data (written from the start of the
 * 10240-byte buffer that EventMessageService gives, the rest left 0); XML tags without a root
 * element unless noted, and no '%' (EventMessageService URL-decodes the text for its log).
 *
 * id  | meaning                          | payload
 * ----+----------------------------------+------------------------------------------------------
 * 0   | network state changed            | <state>1 online / 0 offline</state> (logged only)
 * 1   | session / device state changed   | <state>n</state> (not read)
 * 2   | Wi-Fi state changed              | <state>1 connected / 0 not</state><ssid>..</ssid> (logged only)
 * 3   | SD card state changed            | <sdState>1 present / 0 none</sdState> (not read)
 * 4   | infra-red LED state changed      | <mode>0 auto / 1 manual / 2 schedule</mode><state>0 LED on / 1 LED off</state>
 * 5   | mirror / flip changed            | <isMirror>0/1</isMirror><isFlip>0/1</isFlip>
 * 6   | video stream parameters changed  | <mainStreamType>t</mainStreamType><resolution>r0&r1&r2&r3</resolution>
 *     |                                  | <bitRate>b0&b1&b2&b3</bitRate><frameRate>f0&f1&f2&f3</frameRate>;
 *     |                                  | each list has one entry per stream type t (resolution code
 *     |                                  | 0 = 720P ... 3 = 360P, bit rate in bit/s, frame rate in fps)
 * 7   | stream type switched             | <streamType>t</streamType>
 * 8   | OSD setting changed              | <isEnableTimeStamp>0/1</isEnableTimeStamp><isEnableDevName>0/1</isEnableDevName> (not read)
 * 9   | image setting changed            | free XML (brightness, power frequency, ...; not read)
 * 10  | preset point list changed        | GB2312 text <pointList>name1&name2&..</pointList>
 * 11  | cruise list changed              | GB2312 text <mapList>name1&name2&..</mapList>
 * 12  | audio volume changed             | <volume>0..100</volume>
 * 13  | music play state changed         | <state>1 playing / 0 stopped</state>
 * 14  | talk state changed               | <state>1 open / 0 closed</state> (logged only)
 * 15  | audio (listen/speaker) state     | <state>1 open / 0 closed</state> (logged only)
 * 16  | product capability (all info)    | <ambarellaFlag>bit mask</ambarellaFlag>, bits 0..2 = capability bits
 *     |                                  | 0..2; empty text = unknown
 * 256 | local record stopped             | <path>record file</path> (logged only)
 * 257 | local record aborted             | <path>record file</path> (logged only)
 * 258 | local record failed to start     | <path>record file</path> (logged only)
 * 259 | local record: no space left      | <path>record file</path> (logged only)
 * 260 | local record write error         | <path>record file</path> (logged only)
 * 512 | motion alarm                     | <state>1 alarm / 0 none</state> (logged only)
 * 513 | sound alarm                      | <state>1 alarm / 0 none</state> (not read)
 * 514 | IO (alarm input) alarm           | <state>1 alarm / 0 none</state> (logged only)
 * 515 | temperature alarm                | <state>1 alarm / 0 none</state> (not read)
 * 516 | humidity alarm                   | <state>1 alarm / 0 none</state> (not read)
 * 517 | cloud storage state changed      | <state>n</state> (logged only)
 * 769 | online firmware upgrade state    | <state>s</state><progress>0..100</progress><error>e</error>;
 *     |                                  | s: 1 downloading (progress in %), 2 and 3 checking, 0 done and
 *     |                                  | rebooting; e: 0 none, 1 network, 2 bad file, 255 internal
 * 779 | command result                   | <result>n</result>
 * 781 | playback record (SD file) info   | <root><totalFrame>n</totalFrame><totalTime>ms</totalTime></root>
 *     |                                  | (read through CGIUtils.toJson), raised after OpenPBVideo
 * 782 | playback ended                   | empty (not read)
 */
public abstract class FosEventListener {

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
