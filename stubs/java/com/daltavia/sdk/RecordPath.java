// Stand-in for the camera SDK (a device): where a camera records to.
package com.daltavia.sdk;

public class RecordPath {
}
