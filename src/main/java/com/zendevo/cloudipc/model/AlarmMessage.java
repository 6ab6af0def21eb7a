/*
 * Carries one alarm row in memory. The constructor fixes seqNo, setters fill the other columns,
 * and getters hand them out, several under names that differ from their fields.
 */
package com.zendevo.cloudipc.model;

/** One alarm message of a camera, as the message table tab_alarmmsg holds it. */
public class AlarmMessage {
	/**
	 * Fixed at construction; no setter changes it.
	 */
	private int seqNo;
	private int type;
	private String mac = "";
	private String title = "";
	private String message = "";
	private String date = "";
	private String times = "";
	private String msgId = "";
	private String uniqueKey = "";
	private String mediaReserve = "";
	private boolean read = false;
	/**
	 * Marks the message as selected; starts false.
	 */
	private boolean checked = false;

	public AlarmMessage(int seqNo) {
		this.seqNo = seqNo;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the message field that setMessage fills.
	 */
	public String getContent() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The day of the alarm (the date column), by which the list groups its messages. */
	public String getDateKey() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * getTimes, getKey and getAlarmDate return the times value, while getTime and getDateKey both
	 * return date.
	 */
	public String getTimes() {
		return times;
	}

	/** The alarm's date and time, "yyyy-MM-dd HH:mm:ss"; the list shows its last 8 characters. */
	public String getTime() {
		return date;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * The key of the alarm (the times column): the screen deletes selected messages by it and
	 * names their picture folders after it.
	 */
	public String getKey() {
		return times;
	}

	public String getAlarmDate() {
		return times;
	}

	/** seqno and times joined, the id in the list's view tags. */
	public String getId() {
		return uniqueKey;
	}

	/**
	 * Returns the same joined key as getId.
	 */
	public String getPicName() {
		return uniqueKey;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public void setMediaReserve(String mediaReserve) {
		this.mediaReserve = mediaReserve;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
