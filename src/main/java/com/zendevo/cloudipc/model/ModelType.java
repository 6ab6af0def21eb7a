/*
 * Lists the chip families a camera model is sorted into: Hisi, Amba or Unknow.
 */
package com.zendevo.cloudipc.model;

/** The chip family of a camera model. */
public enum ModelType {
	Hisi, Amba, Unknow
}
