package com.zendevo.cloudipc.view.subview.alert;

/**
 * 告警配置
 */
public enum AlertSetType {

	/**
	 * 配置全部
	 */
	SET_ALL,

	/**
	 * 只配置邮件
	 */
	SET_EMAIL;
}
